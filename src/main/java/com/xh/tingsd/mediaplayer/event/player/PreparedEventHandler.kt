/*
 * Reads the video width and height from int_arg1 and int_arg2 and passes them to onCall.
 */
package com.xh.tingsd.mediaplayer.event.player

import android.os.Bundle

import com.xh.tingsd.mediaplayer.cover.CoverEvents
import com.xh.tingsd.mediaplayer.event.BaseEventHandler

open class PreparedEventHandler(eventCode: Int = CoverEvents.PLAYER_EVENT_PREPARED) : BaseEventHandler(eventCode) {
    override fun handel(eventCode: Int, bundle: Bundle?): Boolean {
        // A null bundle skips onCall and returns false; missing keys read as 0.
        bundle?.let {
            onCall(it.getInt("int_arg1"), it.getInt("int_arg2"))
            return true
        }
        return false
    }

    open fun onCall(videoWidth: Int, videoHeight: Int) {}
}
