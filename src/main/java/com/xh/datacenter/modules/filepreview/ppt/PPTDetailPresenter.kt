/*
 * Runs slide preview for FileType.PPT. Once the resource info arrives, it obtains the unpacked
 * archive and picks its entry page in loadZipFile. It then passes that page's file URL to the
 * view.
 */
package com.xh.datacenter.modules.filepreview.ppt

import android.net.Uri
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import java.io.File

class PPTDetailPresenter : BaseFilePreviewPresenter<PPTDetailContract.View>(FileType.PPT),
    PPTDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        checkNeedZip(resourceInfo) {
            autoLoadZipFile(resourceInfo, this)
        }
    }

    override fun loadZipFile(fileList: List<File>, fromLocal: Boolean): Boolean {
        // Takes the first regular file named index.html in any letter case, so INDEX.HTML matches.
        // A list without one returns false.
        val indexFile = fileList.find {
            it.isFile && it.name.equals("index.html", true)
        }
        return if (indexFile != null && indexFile.isFile && indexFile.exists()) {
            val url = Uri.fromFile(indexFile).toString()
            // Unlike the image path, the reported value is the file URL string.
            previewSuccess(url)
            mView?.loadPPT(url)
            true
        } else {
            false
        }
    }

    val url = "http://files.example/CA104001/63e1fb55579f4f3e8e53f855e5ff322b.7z"
}
