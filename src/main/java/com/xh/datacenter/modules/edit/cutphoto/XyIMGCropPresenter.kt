/*
 * Connects the crop screen to the crop view. It checks that the file exists and maps left and
 * right rotation to ROTATE_M90D and ROTATE_90D. On crop it creates a ".JPG" output file and passes
 * itself as both the crop and the save callback. Only the save callback moves the flow on, to
 * successFinish or errorFinish.
 */
package com.xh.datacenter.modules.edit.cutphoto

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.xh.common.util.IMGFileUtils
import com.xh.common.widget.crop.IMGCropImageView
import com.xh.common.widget.crop.callback.IMGCropCallback
import com.xh.common.widget.crop.callback.IMGSaveCallback
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.xhcore.common.util.XHFileUtil

class XyIMGCropPresenter : BasePresenter<CropPhotoContract.View>(),
    CropPhotoContract.Presenter, IMGCropCallback, IMGSaveCallback {
    override fun bindPath(path: String?) {
        if (XHFileUtil.isFileExists(path)) {
            mView?.setCropImage(path!!)
            // Compression quality is fixed at 60 and is set only once the file is known to exist.
            mView?.setImageSize(60)
        } else {
            mView?.errorFinish("文件路径错误")
        }
    }

    // 左旋转
    override fun rotateLeft() {
        mView?.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_M90D)
    }

    // 右旋转
    override fun rotateRight() {
        mView?.rotateImage(IMGCropImageView.RotateDegrees.ROTATE_90D)
    }

    override fun crop() {
        mView?.showProgress("")
        val uri = try {
            Uri.fromFile(IMGFileUtils.createCropFile(".JPG"))
        } catch (e: Exception) {
            // If the output file can't be created, the progress is hidden and the screen stays
            // open for another attempt.
            e.printStackTrace()
            mView?.hideProgress()
            mView?.showToast("文件创建失败，无法进行裁剪")
            return
        }
        // 开始裁剪
        mView?.cropImage(uri, this, this)
    }

    private fun onCropSuccess(uri: Uri) {
        mView?.hideProgress()
        mView?.successFinish(uri)
    }

    private fun onCropError() {
        mView?.errorFinish("裁剪保存失败，请重试")
    }

    /**
     * The cropped bitmap is only logged here.
     */
    override fun onSuccess(cropped: Bitmap) {
        Log.d(TAG, "裁剪成功")
    }

    override fun onSuccess(outputUri: Uri) {
        Log.d(
            TAG,
            "裁剪成功,图片保存地址:${if (TextUtils.isEmpty(outputUri.path)) "未知地址" else outputUri.path}"
        )
        onCropSuccess(outputUri)
    }

    override fun onError() {
        onCropError()
        Log.e(TAG, "裁剪保存失败")
    }

    companion object {

        private const val TAG = "IMGCropPresenter"
    }


}
