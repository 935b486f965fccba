/*
 * Validates the image path handed over by the activity and answers the view with success or an
 * error, keeping the path for sending and deleting it on cancel.
 */
package com.xh.datacenter.modules.filepreview.shotphoto

import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.xhcore.common.util.XHFileUtil

/**
 * 选择照片的逻辑处理类
 */
class ShotPhotoPresenter : BasePresenter<ShotPhotoContract.View>(), ShotPhotoContract.Presenter {

    /**
     * 当前图片路径
     */
    private var path: String? = null

    override fun bindPath(path: String?) {

        if (XHFileUtil.isFileExists(path)) {
            // Stored only after the existence check, so send and cancel act on an accepted path.
            this.path = path
            mView?.initPathSuccess(path!!)
        } else {
            mView?.errorFinish("文件路径错误，请退出重试")
        }
    }

    override fun send() {
        if (XHFileUtil.isFileExists(path)) {
            mView?.successFinish(path!!)
        } else {
            mView?.errorFinish("文件路径错误，请退出重试")
        }
    }

    override fun cancel() {
        if (path != null) {
            UserEventHelper.event("用户取消分享，需要删除垃圾文件:$path")
            XHFileUtil.deleteFile(path!!)
        }
    }
}
