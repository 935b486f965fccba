/*
 * Keeps the input photo path and tells the view whether to show it or finish. It renders a given
 * view into a newly created photo file and reports that path, and deletes the input file on clear.
 */
package com.xh.datacenter.modules.edit.handwritephoto

import android.view.View
import com.xh.datacenter.common.helper.FileHelper
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.help.ViewHelper
import com.xh.xhcore.common.util.XHFileUtil
import io.reactivex.functions.Consumer

class HandWritePhotoPresenter : BasePresenter<HandWritePhotoContract.View>(), HandWritePhotoContract.Presenter {

    var path: String? = null

    override fun bindPath(path: String?) {
        // Stored before the existence check, so clear deletes this path even when it was rejected.
        this.path = path
        if (XHFileUtil.isFileExists(path)) {
            mView?.setImage(path!!)
        } else {
            mView?.errorFinish("文件路径错误")
        }
    }

    override fun save(view: View) {
        val photoFilePath = FileHelper.createPhotoFilePath()
        // The target path is created before saving starts; saveSuccess fires only from the
        // consumer, once the observable emits.
        autoRequest(ViewHelper.saveToFile(view, 100, null, photoFilePath, null),
                Consumer {
                    mView?.saveSuccess(photoFilePath)
                })
    }

    override fun clear() {
        path?.apply {
            XHFileUtil.deleteFile(this)
        }
    }
}
