package com.xh.tingsd.commoncore.help

import java.util.concurrent.TimeUnit

/**
 * desc 防止快速重复点击
 */
object OnClickHelper {

    private val helper = TimeIntervalHelper(500, TimeUnit.MILLISECONDS)

    /**
     * True when a click came less than 500 ms after the last accepted one; the app-wide window is
     * shared by all callers.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        return !helper.canDo()
    }
}
