/*
 * Exchanges resource URLs for temporary download links from the download security service. The
 * list overload sends the request; the single-URL overload wraps it and turns a missing or blank
 * first result into an error.
 */
package com.xh.datacenter.common.api

import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xh.xhcore.common.http.archi.MD5Util
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import com.xh.xhcore.common.http.strategy.xh.security.DownloadSecurityUtil
import com.xh.xhcore.common.http.strategy.xh.security.ExchangeTempUrlRequestBodyItem
import com.xh.xhcore.common.http.strategy.xh.security.SingleDownloadSecurityConfig
import io.reactivex.Single

object CommonApi {

    fun getTempUrl(url: String, expireTime: Long = 0L): Single<String> {
        return getTempUrl(arrayListOf(url), expireTime)
                .flatMap {
                    // Only the first returned link is used; an empty list or a blank link becomes
                    // a CustomException asking the user to retry later.
                    val link = it.firstOrNull()
                    if (link.isNullOrBlank()) {
                        Single.error<String>(CustomException("获取临时地址出错，请稍候再试"))
                    } else {
                        Single.just(link)
                    }
                }
    }

    fun getTempUrl(urlList: List<String>, expireTime: Long = 0L): Single<List<String>> {
        val config = SingleDownloadSecurityConfig()
        val conditions = config.conditions
        val reqList = urlList.map {
            // Every item carries the same conditions and an MD5 of the text of the reversed
            // conditions; expireTime is narrowed to Int, so values beyond Int range wrap.
            ExchangeTempUrlRequestBodyItem(it, conditions, MD5Util.encode(conditions.reversed().toString()), expireTime.toInt())
        }
        val req = XHRequestProxy.createOkHttp()
                .setMethod("POST")
                .setUrl(DownloadSecurityUtil.EXCHANGE_TEMP_URL_SERVER)
                .setRequestBody(reqList)
        // The response body is parsed as a JSON list of strings.
        return RxNetHelper.createRequest(req, JsonHelper.getListType(String::class.java))
    }
}
