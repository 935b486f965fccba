/*
 * Turns a status change event into a playing flag for onPlayChange, always reporting it handled.
 */
package com.xh.tingsd.mediaplayer.event.player

import android.os.Bundle

import com.xh.tingsd.mediaplayer.cover.CoverEvents
import com.xh.tingsd.mediaplayer.event.BaseEventHandler

open class PlayChangeEventHandler : BaseEventHandler(CoverEvents.PLAYER_EVENT_STATUS_CHANGE) {
    override fun handel(eventCode: Int, bundle: Bundle?): Boolean {
        // A null bundle gives null and so false; any status other than 3 also gives false.
        val playStatue = bundle?.getInt("int_data")
        // state 3 means the player has started
        onPlayChange(playStatue != null && 3 == playStatue)
        return true
    }

    open fun onPlayChange(isPlaying: Boolean) {}
}
