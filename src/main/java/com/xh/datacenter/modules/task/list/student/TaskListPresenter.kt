/*
 * Supplies each page of student notices for the task list.
 */
package com.xh.datacenter.modules.task.list.student

import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.modules.task.list.base.BaseTaskPresenter
import io.reactivex.Single

class TaskListPresenter : BaseTaskPresenter<TaskListContract.View, StudentNotice>() {

    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<StudentNotice>> {
        // The current time-limit tier goes with every page request, so changing it alters later
        // pages.
        return ResourceApi.Student.getNoticeList(currentPage, pageSize, mTimeLimit)
    }

}
