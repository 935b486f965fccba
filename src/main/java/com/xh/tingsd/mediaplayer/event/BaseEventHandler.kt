package com.xh.tingsd.mediaplayer.event

import android.os.Bundle

/**
 * Base for handlers: eventCode is optional, and handel reports handled by default.
 */
open class BaseEventHandler(val eventCode: Int? = null) {
    open fun handel(eventCode: Int, data: Bundle?): Boolean {
        return true
    }
}
