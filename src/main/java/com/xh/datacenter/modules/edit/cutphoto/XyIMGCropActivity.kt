/*
 * Hosts the crop screen as the view half of the contract. At startup it passes the "path" extra to
 * the presenter, which calls back to load the image and show the "确定" header button. The rotate
 * buttons and that header button only forward to the presenter. Cropping runs inside the crop view
 * with the presenter as callback. It ends either by opening HandWritePhotoActivity with the saved
 * file's path, or by showing a toast and closing.
 */
package com.xh.datacenter.modules.edit.cutphoto

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.StringSignature
import com.xh.common.widget.crop.IMGCropImageView
import com.xh.common.widget.crop.callback.IMGCropCallback
import com.xh.common.widget.crop.callback.IMGSaveCallback
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.modules.edit.handwritephoto.HandWritePhotoActivity
import com.xh.tingsd.commoncore.help.MessageHelper
import kotlinx.android.synthetic.main.activity_crop_image.*
import java.io.File

class XyIMGCropActivity : BaseHeaderActivity<CropPhotoContract.View, XyIMGCropPresenter>(),
    CropPhotoContract.View, View.OnClickListener {

    override fun initPresenter() = XyIMGCropPresenter()

    override fun initView() {
        super.initView()
        changeTitle("裁剪")
        updateHeaderLine(false)
        // 左旋转
        iv_rotate_left.setOnClickListener(this)
        // 右旋转
        iv_rotate_right.setOnClickListener(this)
        // If the file is missing, the presenter calls errorFinish here, so the activity finishes
        // during its own setup.
        presenter.bindPath(intent?.getStringExtra(PATH))
    }

    override fun onRightView() {
        super.onRightView()
        // 裁剪
        presenter?.crop()
    }

    override fun setCropImage(path: String) {
        val file = File(path)
        // 以路径和修改时间作为缓存签名
        val signature = StringSignature(path + file.lastModified())
        try {
            // Load exceptions are caught and ignored, and the crop view still receives the path
            // below.
            Glide.with(this).load(file).asBitmap().signature(signature).into(civ_crop_image)
        } catch (e: Exception) {
        }
        civ_crop_image.setPhotoPath(path)
        // 显示确定
        showRightView("确定")
    }

    override fun setImageSize(size: Int) {
        civ_crop_image.setCompressQuality(size)
    }

    override fun rotateImage(degrees: IMGCropImageView.RotateDegrees) {
        // Rotation does nothing until an image drawable is in the view.
        if (civ_crop_image.drawable != null) {
            civ_crop_image.rotateImage(degrees)
        }
    }

    override fun cropImage(
        saveUri: Uri,
        cropCallback: IMGCropCallback,
        saveCallback: IMGSaveCallback
    ) {
        civ_crop_image.startCrop(saveUri, cropCallback, saveCallback)
    }

    override fun errorFinish(msg: String?) {
        if (!msg.isNullOrBlank()) {
            MessageHelper.showToast(msg!!)
        }
        finish()
    }

    override fun successFinish(path: Uri) {
        // Posts to the main thread so the toast and navigation work whichever thread the save
        // callback arrives on.
        runOnUiThread {
            // An empty path leaves the screen open so the user can press 确定 again.
            if (path.path.isNullOrBlank()) {
                MessageHelper.showToast("保存文件失败，请重试")
            } else {
                HandWritePhotoActivity.open(this, path.path!!)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_rotate_left -> {
                // 左旋转
                presenter?.rotateLeft()
            }
            iv_rotate_right -> {
                // 右旋转
                presenter?.rotateRight()
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_crop_image

    companion object {
        private const val PATH = "path"

        fun open(context: Activity, path: String) {
            val intent = Intent(context, XyIMGCropActivity::class.java)
            intent.putExtra(PATH, path)
            context.startActivity(intent)
        }
    }


}
