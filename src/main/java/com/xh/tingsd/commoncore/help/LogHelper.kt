/*
 * Passes info and error messages to Android's Log under the caller's tag.
 */
package com.xh.tingsd.commoncore.help

import android.util.Log

/**
 * desc 日志
 */
object LogHelper {

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
