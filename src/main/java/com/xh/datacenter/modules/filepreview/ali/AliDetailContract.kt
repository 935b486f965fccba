/*
 * Defines the MVP pair for the VIDEO_BUNCH preview; the view adds load(uri) to the base contract,
 * while the presenter and model add nothing.
 */
package com.xh.datacenter.modules.filepreview.ali

import android.net.Uri

import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

/**
 * 文件预览
 */
interface AliDetailContract {
    interface View : BaseFilePreviewContract.View {
        fun load(uri: Uri)
    }

    interface Presenter : BaseFilePreviewContract.Presenter {
    }

    interface Model {
    }
}
