/*
 * Picks online or offline PDF preview once resource info is ready. It drives the view's load with
 * either a URL string or a local file Uri. loadFile succeeds only for an existing regular file.
 */
package com.xh.datacenter.modules.filepreview.pdf

import android.net.Uri
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import java.io.File

class PDFDetailPresenter : BaseFilePreviewPresenter<PDFDetailContract.View>(FileType.PDF),
    PDFDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        // Set before pdfNeedOnLine() is consulted inside the callback.
        FilePreviewManager.PDF_ON_LINE = isOnlinePreview
        checkNeedFilePath(resourceInfo) {
            if (FilePreviewManager.get().pdfNeedOnLine()) {
                log("预览模式：在线预览")
                // The inner receiver is the string later passed to load(url); previewSuccess runs
                // before the view is asked to load it.
                autoLoadOnLineFile(this) {
                    previewSuccess(this)
                    mView?.load(this)
                }
            } else {
                log("预览模式：离线预览")
                autoLoadDownFile(resourceInfo, this)
            }
        }
    }

    override fun loadFile(file: File, fromLocal: Boolean): Boolean {
        // Returns false for a missing path or a directory without touching the view; on success
        // previewSuccess runs before the Uri load.
        if (file.isFile && file.exists()) {
            previewSuccess(file.path)
            //离线预览pdf
            val uri = Uri.fromFile(file)
            mView?.load(uri)
            return true
        }
        return false
    }
}
