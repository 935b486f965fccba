/*
 * Decides for a video resource whether to stream it or use a downloaded file. It then hands the
 * resulting URI to the view's load and reports success through previewSuccess.
 */
package com.xh.datacenter.modules.filepreview.video

import android.net.Uri
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import java.io.File

/**
 * 视频详情的Presenter类
 */
class VideoDetailPresenter : BaseFilePreviewPresenter<VideoDetailContract.View>(FileType.VIDEO), VideoDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        // The mode is written to the shared static flag before videoNeedOnLine is consulted below.
        FilePreviewManager.VIDEO_ON_LINE = isOnlinePreview
        checkNeedFilePath(resourceInfo) {
            if (FilePreviewManager.get().videoNeedOnLine()) {
                log("播放模式：在线播放")
                autoLoadOnLineFile(this) {
                    previewSuccess(this)
                    mView?.load(Uri.parse(this))
                }
            } else {
                log("播放模式：离线播放")
                autoLoadDownFile(resourceInfo, this)
            }
        }

    }

    override fun loadFile(file: File, fromLocal: Boolean): Boolean {
        // A missing path or a directory returns false without touching the view.
        if (file.isFile && file.exists()) {
            previewSuccess(file.path)
            mView?.load(Uri.fromFile(file))
            return true
        }
        return false
    }
}
