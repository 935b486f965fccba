/*
 * Forwards each player event to registered handlers in registration order. A handler with a null
 * eventCode receives every event, and the others receive only their own code. The add, remove and
 * clear methods all mutate one shared list.
 */
package com.xh.tingsd.mediaplayer.pack

import android.os.Bundle
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.xh.tingsd.mediaplayer.event.BaseEventHandler
import com.xh.tingsd.mediaplayer.event.player.CompletePlayEventHandler
import com.xh.tingsd.mediaplayer.event.player.CompleteSeekEventHandler
import com.xh.tingsd.mediaplayer.event.player.LoadingEventHandler
import com.xh.tingsd.mediaplayer.event.player.PreparedEventHandler
import com.xh.tingsd.mediaplayer.event.player.ProgressEventHandler

/**
 * 播放事件包
 */
open class OnPlayerEventPackListener(private val handlerList: ArrayList<BaseEventHandler> = arrayListOf()) :
    OnPlayerEventListener {
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        // The filter builds a new list before dispatch, so handlers added or removed during
        // dispatch only affect later events.
        handlerList.filter { it.eventCode == null || it.eventCode == eventCode }
            .forEach { it.handel(eventCode, bundle) }
    }

    fun addHandler(handler: BaseEventHandler) {
        // Duplicates are kept, so a handler added twice runs twice for each event.
        handlerList.add(handler)
    }

    fun removeHandler(handler: BaseEventHandler) {
        // Only the first equal occurrence is removed.
        handlerList.remove(handler)
    }

    fun clearHandler() {
        handlerList.clear()
    }

    /**
     * The typed adders only narrow the parameter type. Matching still depends on each handler's
     * eventCode.
     */
    fun addPrepared(handler: PreparedEventHandler) {
        addHandler(handler)
    }

    fun addProgress(handler: ProgressEventHandler) {
        addHandler(handler)
    }

    fun addCompletePlay(handler: CompletePlayEventHandler) {
        addHandler(handler)
    }

    fun addCompleteSeek(handler: CompleteSeekEventHandler) {
        addHandler(handler)
    }

    fun addLoading(handler: LoadingEventHandler) {
        addHandler(handler)
    }

}
