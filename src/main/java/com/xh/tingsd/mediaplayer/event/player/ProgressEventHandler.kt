/*
 * On each timer update, passes the current position, duration and buffer percentage from int_arg1
 * to int_arg3 to onCall.
 */
package com.xh.tingsd.mediaplayer.event.player

import android.os.Bundle

import com.xh.tingsd.mediaplayer.cover.CoverEvents
import com.xh.tingsd.mediaplayer.event.BaseEventHandler

open class ProgressEventHandler(eventCode: Int = CoverEvents.PLAYER_EVENT_TIMER_UPDATE) : BaseEventHandler(eventCode) {
    override fun handel(eventCode: Int, bundle: Bundle?): Boolean {
        // A null bundle skips onCall and returns false, while missing keys read as 0 from
        // Bundle.getInt.
        bundle?.let {
            onCall(it.getInt("int_arg1"), it.getInt("int_arg2"), it.getInt("int_arg3"))
            return true
        }
        return false
    }

    open fun onCall(curr: Int, duration: Int, bufferPercentage: Int) {}
}
