/*
 * Calls onCall on each event and always reports it handled; the event code defaults to the
 * completion event from CoverEvents.
 */
package com.xh.tingsd.mediaplayer.event.player

import android.os.Bundle

import com.xh.tingsd.mediaplayer.cover.CoverEvents
import com.xh.tingsd.mediaplayer.event.BaseEventHandler

open class CompletePlayEventHandler(eventCode: Int = CoverEvents.PLAYER_EVENT_COMPLETE) : BaseEventHandler(eventCode) {
    override fun handel(eventCode: Int, bundle: Bundle?): Boolean {
        this.onCall()
        return true
    }

    open fun onCall() {}
}
