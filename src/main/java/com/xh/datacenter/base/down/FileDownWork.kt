/*
 * Runs one BoxServer download request and passes each file-service callback on to a list of
 * DownCallBack listeners through RxFunctions.runMainThreadSafe. The constructor listener is added
 * first, and addCallBack chains more. beforeStart stores the proxy that cancel later stops. After
 * success, cancel skips both the proxy cancel and onCancel.
 */
package com.xh.datacenter.base.down

import com.xh.tingsd.commoncore.rx.RxFunctions
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.xuehai.service.box.BoxServer
import com.xuehai.service.file.FileServiceCallback
import com.xuehai.service.file.FileServiceStatus

class FileDownWork(private val request: FileServiceStatus.DownRequest, var call: DownCallBack? = null) :
        FileServiceCallback.Download() {

    private val callList = arrayListOf<DownCallBack>()


    private var downloadProxy: XHDownloadOkHttpProxy? = null

    /**
     * Set by success, and cancel reads it so a finished download is not reported as cancelled.
     */
    private var success = false

    init {
        call?.let {
            callList.add(it)
        }
    }

    fun start() {
        BoxServer.getInstance().download(request, this)
    }

    fun addCallBack(call: DownCallBack): FileDownWork {
        callList.add(call)
        return this
    }

    fun clearCallBack(){
        callList.clear()
    }

    /**
     * After notifying, cancel drops the constructor listener, every registered listener and the
     * proxy, so later service callbacks reach nobody.
     */
    fun cancel() {
        if (!success) {
            downloadProxy?.cancel()
            RxFunctions.runMainThreadSafe {
                callList.forEach {
                    it.onCancel()
                }
            }
        }
        call=null
        clearCallBack()
        downloadProxy = null
    }

    override fun beforeStart(isFromBox: Boolean, downloadProxy: XHDownloadOkHttpProxy?) {
        super.beforeStart(isFromBox, downloadProxy)
        this.downloadProxy = downloadProxy
        RxFunctions.runMainThreadSafe {
            callList.forEach {
                it.onStart(isFromBox,downloadProxy)
            }
        }
    }

    override fun success(savePath: String?) {
        success=true
        RxFunctions.runMainThreadSafe {
            callList.forEach {
                it.onSuccess(savePath)
            }
            // The list is cleared inside the posted block, after notifying, so a finished work
            // holds no listeners; failed does the same.
            clearCallBack()
        }
    }

    override fun failed(code: Int, msg: String?) {
        RxFunctions.runMainThreadSafe {
            callList.forEach {
                it.onError(code,msg)
            }
            clearCallBack()
        }
    }

    override fun onProgress(id:Int, total: Double, now: Double, jsonParam: String?) {
        super.onProgress(id, total, now, jsonParam)
        RxFunctions.runMainThreadSafe {
            callList.forEach {
                it.onProgress(id,total,now,jsonParam)
            }
        }
    }
}
