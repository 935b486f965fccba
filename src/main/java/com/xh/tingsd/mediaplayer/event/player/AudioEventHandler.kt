/*
 * Reads int_arg1, or 0 when the key or bundle is missing, and passes it to onCall as a session id.
 */
package com.xh.tingsd.mediaplayer.event.player

import android.os.Bundle

import com.xh.tingsd.mediaplayer.event.BaseEventHandler

open class AudioEventHandler : BaseEventHandler(-88001) {
    override fun handel(eventCode: Int, bundle: Bundle?): Boolean {
        this.onCall(bundle?.getInt("int_arg1", 0) ?: 0)
        return true
    }

    open fun onCall(sessionId: Int) {}
}
