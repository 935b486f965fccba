package com.xh.tingsd.commoncore.exception

/**
 * desc 网络请求异常
 * @param errorInfo 服务端返回的错误码（业务码，如 10500723001）；网络不通时 code 为 -1
 * @param showMsg 展示给用户的信息，同时是异常的 message
 */
class XHNetException(
    val errorInfo: ErrorInfo?,
    val showMsg: String?,
    cause: Throwable? = null
) : RuntimeException(showMsg, cause) {

    data class ErrorInfo(val code: Long)
}
