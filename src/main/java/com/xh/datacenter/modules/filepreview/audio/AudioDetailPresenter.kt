/*
 * Decides where the audio comes from and passes a playable Uri to the view's load. When the base
 * reports the resource, checkNeedFilePath passes the file URL as the receiver of the block. The
 * manager's audioNeedOnLine flag chooses the mode. In online mode the URL is handed to
 * autoLoadOnLineFile and then parsed straight into a Uri. In offline mode the resource and URL go
 * to autoLoadDownFile. loadFile turns an existing local file into a file Uri.
 */
package com.xh.datacenter.modules.filepreview.audio

import android.net.Uri
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewPresenter
import java.io.File

class AudioDetailPresenter : BaseFilePreviewPresenter<AudioDetailContract.View>(FileType.AUDIO), AudioDetailContract.Presenter {

    override fun initResourceSuccess(resourceInfo: ResourceInfo, isOnlinePreview: Boolean) {
        checkNeedFilePath(resourceInfo) {
            when {
                // Inside this block, "this" is the URL string from checkNeedFilePath, or the
                // resolved URL string inside the nested lambda.
                FilePreviewManager.get().audioNeedOnLine() -> {
                    log("播放模式：在线播放")
                    autoLoadOnLineFile(this) {
                        previewSuccess(this)
                        mView?.load(Uri.parse(this))
                    }
                }
                else -> {
                    log("播放模式：离线播放")
                    autoLoadDownFile(resourceInfo, this)
                }
            }
        }
    }

    /**
     * Returns false, and loads nothing, unless the path is an existing regular file;
     * previewSuccess is recorded before the view receives the Uri.
     */
    override fun loadFile(file: File, fromLocal: Boolean): Boolean {
        return if(file.isFile && file.exists()) {
            previewSuccess(file.path)
            mView?.load(Uri.fromFile(file))
            true
        } else {
            false
        }
    }
}
