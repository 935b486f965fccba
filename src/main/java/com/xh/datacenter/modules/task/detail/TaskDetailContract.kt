/*
 * Declares the view and presenter pair for the task detail screen. The view lists resources, shows
 * class info and a role-specific title, and opens file previews. The presenter receives the task
 * and teacher identifiers, loads the notice detail and handles file clicks.
 */
package com.xh.datacenter.modules.task.detail

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.modules.filepreview.common.worker.FilePreviewEntranceWorker
import com.xh.xhcore.common.base.IBasePresenter

interface TaskDetailContract {

    interface View : IBaseListView<ResourceInfo> {

        fun showTaskInfo(className: String, publicSettingStatus: String)

        fun showStudentTitle(studentNotice: StudentNotice)

        fun showTeacherTitle(publishRecordInfo: PublishRecordInfo)

        fun openPreview(worker: FilePreviewEntranceWorker)

    }

    interface Presenter : IBasePresenter {

        fun bindData(
            id: String,
            teacherId: String,
            teacherName: String
        )

        fun getNoticeInfoDetail()

        fun onFileClicked(resource: ResourceInfo)

    }

}
