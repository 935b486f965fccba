/*
 * Changes only the error path of a Single, and successful values pass through untouched. The check
 * is by type, so subclasses of TimeoutException are converted too.
 */
package com.xh.tingsd.commoncore.manger

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import java.util.concurrent.TimeoutException

/**
 * desc 连接响应的错误转换：超时换成 ResponseConnectTimeOut，其它错误原样传出
 */
class ErrorTransformer<T> : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream.onErrorResumeNext { t: Throwable ->
            if (t is TimeoutException) {
                Single.error(ResponseAppManager.ResponseConnectTimeOut())
            } else {
                Single.error(t)
            }
        }
    }
}
