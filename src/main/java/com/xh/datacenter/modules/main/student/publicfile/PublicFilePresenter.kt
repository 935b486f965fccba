/*
 * Supplies paged lists of one teacher's public files to a list screen and opens a tapped file for
 * preview. The base list presenter calls createDataSource for each page. Each call reads the
 * teacher id and name from the view at that moment, so a change of teacher affects the next page
 * requested. Item clicks go through the preview manager, and the resulting worker is opened with
 * the caller's activity.
 */
package com.xh.datacenter.modules.main.student.publicfile

import android.app.Activity
import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.tingsd.commoncore.help.MessageHelper
import io.reactivex.Single

class PublicFilePresenter :
    BaseListPresenter<PublicFileContract.View, ResourceInfo>(), PublicFileContract.Presenter {

    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<ResourceInfo>> {
        // When the view is detached or returns no id, an empty string is sent instead, so the
        // request is still made rather than skipped.
        val currentTeacherId = mView?.getCurrentTeacherId()?: ""
        val currentTeacherName = mView?.getCurrentTeacherName()?: ""
        return ResourceApi.teacherPublicFileLink(currentPage, pageSize, currentTeacherId, currentTeacherName)
    }

    override fun onFileItemClick(info: ResourceInfo?, activity: Activity) {
        // A null item only shows a toast and returns, so no preview request is started.
        if (info == null) {
            MessageHelper.showToast("资源为空")
            return
        }
        // The worker from the preview manager's open call reaches the callback, which opens the
        // preview from the activity passed in.
        autoRequest(FilePreviewManager.get()
                .open(info)){worker ->
            worker.open(activity)
        }
    }
}
