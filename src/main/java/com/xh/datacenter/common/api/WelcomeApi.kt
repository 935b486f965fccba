/*
 * Bridges the callback-based micro-service IP list lookup into an RxJava Single. Because the
 * Single is created lazily, each subscription starts a new lookup.
 */
package com.xh.datacenter.common.api

import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack

import io.reactivex.Single

object WelcomeApi {

    fun initMicroService(): Single<String> {
        return Single.create<String> { emitter ->
            XHMicroServer.getInstance().getMicroServiceIPListWithRESTFul(object : XHRequestCallBack.HttpCallBack<Any>() {
                override fun success(response: Any?) {
                    (XhBaseApplication.mContext as XhBaseApplication).setUseMicroService(true)
                    emitter.onSuccess("")
                }

                override fun failed(returnCode: Int, errMsg: String) {
                    RxNetHelper.safeOnError(emitter, CustomException("微服务初始化失败"))
                }
            })
        }
    }
}
