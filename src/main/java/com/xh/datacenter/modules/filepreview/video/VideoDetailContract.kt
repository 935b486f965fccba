/*
 * Declares the video screen's MVP roles: the view adds a load call taking a URI, while the model
 * and presenter add nothing.
 */
package com.xh.datacenter.modules.filepreview.video

import android.net.Uri
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

/**
 * 视频细节的MVP契约类
 */
interface VideoDetailContract {
    interface Model

    interface View:BaseFilePreviewContract.View{
        /**
         * 加载链接
         */
        fun load(uri: Uri)
    }

    interface Presenter: BaseFilePreviewContract.Presenter
}
