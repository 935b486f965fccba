/*
 * Download lifecycle callbacks with empty default bodies, so an implementer overrides only the
 * events it needs.
 */
package com.xh.datacenter.base.down

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy

interface DownCallBack {

    fun onProgress(id:Int, total: Double, now: Double, jsonParam: String?) {}

    fun onStart(isFromBox: Boolean, downloadProxy: XHDownloadOkHttpProxy?) {}

    fun onSuccess(savePath: String?) {}

    fun onCancel() {}

    fun onError(code: Int, msg: String?) {}


}
