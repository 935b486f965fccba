/*
 * Starts file downloads through BoxServer, either directly with a raw callback or wrapped in a
 * FileDownWork that starts at once. downRx turns a work's callbacks into a Single of the save
 * path.
 */
package com.xh.datacenter.base.helper

import com.xh.datacenter.base.down.DownCallBack
import com.xh.datacenter.base.down.FileDownWork
import com.xh.datacenter.base.exception.FileDownException
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xuehai.service.box.BoxServer
import com.xuehai.service.file.FileServiceCallback
import com.xuehai.service.file.FileServiceStatus
import io.reactivex.Single

object FileDownHelper {

    fun down(request: FileServiceStatus.DownRequest, callback: FileServiceCallback.Download) {
        BoxServer.getInstance().download(request, callback)
    }

    fun downWarp(request: FileServiceStatus.DownRequest, call: DownCallBack): FileDownWork {
        val work = FileDownWork(request, call)
        work.start()
        return work
    }

    fun downRx(work: FileDownWork): Single<String> {
        return Single.create { emitter ->
            work.addCallBack(object : DownCallBack {
                override fun onSuccess(savePath: String?) {
                    // A null save path is emitted as an empty string.
                    emitter.onSuccess(savePath ?: "")
                }

                override fun onError(code: Int, msg: String?) {
                    // Runs the interface's default onError first.
                    super.onError(code, msg)
                    RxNetHelper
                        .safeOnError(emitter, FileDownException(code, msg))
                }
            }).start()
            // Disposing the Single cancels the download work.
            emitter.setCancellable { work.cancel() }
        }
    }

}
