/*
 * Maps each listed player event code to a loading on or off flag for onLoading.
 */
package com.xh.tingsd.mediaplayer.event.player

import android.os.Bundle

import com.xh.tingsd.mediaplayer.event.BaseEventHandler

open class LoadingEventHandler : BaseEventHandler() {
    override fun handel(eventCode: Int, bundle: Bundle?): Boolean {
        // The base event code stays null here, so the result rests wholly on the passed code;
        // unlisted codes return false and count as unhandled.
        return when (eventCode) {
            // player events that end loading
            -99052, -99018, -99016, -99015, -99014, -99011, -99007 -> {
                onLoading(false)
                true
            }
            // player events that start loading
            -99050, -99013, -99010, -99001 -> {
                onLoading(true)
                true
            }
            else -> false
        }
    }

    open fun onLoading(isLoading: Boolean) {}
}
