/*
 * Runs image preview for FileType.PHOTO. When the resource info arrives, it obtains the file.
 * loadFile then checks that file and hands it to the view.
 */
package com.xh.datacenter.modules.filepreview.photo

import android.net.Uri
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import java.io.File

class PhotoDetailPresenter :
    BaseFilePreviewPresenter<PhotoDetailContract.View>(FileType.PHOTO),
    PhotoDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        checkNeedPhoto(resourceInfo) {
            autoLoadDownFile(resourceInfo, this)
        }
    }

    override fun loadFile(file: File, fromLocal: Boolean): Boolean {
        // A directory or missing path returns false and leaves the view untouched. Otherwise the
        // plain file path is reported and a file Uri is loaded.
        return if (file.isFile && file.exists()) {
            previewSuccess(file.path)
            mView?.loadPhoto(Uri.fromFile(file))
            true
        } else {
            false
        }
    }
}
