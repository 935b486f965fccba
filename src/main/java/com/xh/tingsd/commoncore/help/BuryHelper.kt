/*
 * Records analytics events only as info log lines carrying json data.
 */
package com.xh.tingsd.commoncore.help

/**
 * desc 埋点：自定义事件写入日志
 */
object BuryHelper {

    @JvmStatic
    fun custom(eventId: String, data: Any) {
        LogHelper.i("BuryHelper", "event $eventId: ${JsonHelper.toJsonSafe(data)}")
    }
}
