/*
 * Declares both sides of the photo crop screen: the presenter takes a file path plus the rotate
 * and crop actions, and drives the view to show, rotate and crop the image, then finish with the
 * saved Uri or an error.
 */
package com.xh.datacenter.modules.edit.cutphoto

import android.net.Uri
import com.xh.common.widget.crop.IMGCropImageView
import com.xh.common.widget.crop.callback.IMGCropCallback
import com.xh.common.widget.crop.callback.IMGSaveCallback
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface CropPhotoContract {
    interface View : IBaseView {
        fun rotateImage(degrees: IMGCropImageView.RotateDegrees)
        fun cropImage(saveUri: Uri, cropCallback: IMGCropCallback, saveCallback: IMGSaveCallback)
        fun errorFinish(msg: String?)
        fun successFinish(path: Uri)
        fun setCropImage(path: String)
        fun setImageSize(size: Int)
    }
    interface Presenter : IBasePresenter {
        fun bindPath(path: String?)
        fun rotateLeft()
        fun rotateRight()
        fun crop()
    }
}
