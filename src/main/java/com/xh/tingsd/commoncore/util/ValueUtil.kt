package com.xh.tingsd.commoncore.util

/**
 * desc 取值工具
 */
object ValueUtil {

    /**
     * def when value is null or empty.
     */
    @JvmStatic
    fun warpDef(value: String?, def: String): String {
        return if (value.isNullOrEmpty()) def else value
    }
}
