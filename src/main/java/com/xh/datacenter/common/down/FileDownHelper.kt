/*
 * Forwards file download requests to the BoxServer singleton, which reports progress and results
 * through the supplied download callback.
 */
package com.xh.datacenter.common.down

import com.xuehai.service.box.BoxServer
import com.xuehai.service.file.FileServiceCallback
import com.xuehai.service.file.FileServiceStatus

object FileDownHelper {

    fun down(request: FileServiceStatus.DownRequest, callback: FileServiceCallback.Download) {
    }

    fun download(request: FileServiceStatus.DownRequest, callback: FileServiceCallback.Download) {
        BoxServer.getInstance().download(request, callback)
    }

}
