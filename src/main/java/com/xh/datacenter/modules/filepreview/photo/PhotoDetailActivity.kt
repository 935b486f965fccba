/*
 * Shows a single image. open() starts the activity with the ResourceInfo under the "resource"
 * extra. The base class pairs the activity with a PhotoDetailPresenter, which calls loadPhoto once
 * a local file is ready.
 */
package com.xh.datacenter.modules.filepreview.photo

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import kotlinx.android.synthetic.main.file_activity_photo.*

/**
 * 图片预览
 */
class PhotoDetailActivity :
    BaseFilePreviewActivity<PhotoDetailContract.View, PhotoDetailPresenter>(),
    PhotoDetailContract.View {

    companion object {

        const val TAG = "PhotoDetailActivity"

        fun open(context: Context, resourceInfo: ResourceInfo) {
            context.startActivity(Intent(context, PhotoDetailActivity::class.java).apply {
                putExtra("resource", resourceInfo)
            })
        }
    }

    override fun getLayoutResId(): Int = R.layout.file_activity_photo

    override fun initPresenter(): PhotoDetailPresenter {
        return PhotoDetailPresenter()
    }

    override fun onSafeDestroy() {
        super.onSafeDestroy()
        // Releases photoPreview after the base class has done its own teardown.
        photoPreview.onDestroy()
    }

    override fun loadPhoto(uri: Uri) {
        photoPreview.load(uri)
        // The full-screen and screenshot buttons appear only after an image has been given to
        // photoPreview. The screenshot is taken of that view.
        showScreenBnt()
        showScreenShotBnt(view = photoPreview)
    }
}
