/*
 * Adds image preview to the shared file-preview contract: the presenter pushes a ready image Uri
 * to the view through loadPhoto.
 */
package com.xh.datacenter.modules.filepreview.photo

import android.net.Uri
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewContract

interface PhotoDetailContract {

    interface View : BaseFilePreviewContract.View {

        /**
         * 加载图片
         *
         * @param uri Uri
         */
        fun loadPhoto(uri: Uri)
    }

    interface Presenter : BaseFilePreviewContract.Presenter

    interface Model
}
