package com.xh.tingsd.commoncore.http

/**
 * desc 默认请求回调配置：业务码前缀
 * A server error code that is only the short code (e.g. 23001) is reported with the registered
 * business prefix in front (10500723001); a code that already carries a prefix is kept.
 */
object DefHandelCallBack {

    private val businessCodes = LinkedHashSet<String>()

    @JvmStatic
    fun addBusinesCode(code: String) {
        businessCodes.add(code)
    }

    /**
     * The full error code for a code from the server.
     */
    @JvmStatic
    fun fullCode(code: Long): Long {
        val text = code.toString()
        if (code <= 0 || businessCodes.isEmpty() || businessCodes.any { text.startsWith(it) && text.length > it.length }) {
            return code
        }
        return (businessCodes.first() + text).toLongOrNull() ?: code
    }
}
