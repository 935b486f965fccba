/*
 * Supplies pages of publish records to the base task list and cancels the publishing of a single
 * record. Pages are requested with the page index, the page size and the base presenter's
 * mTimeLimit. After a cancel succeeds, the view is told through cancelPublicSuccess.
 */
package com.xh.datacenter.modules.publishrecord

import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.modules.task.list.base.BaseTaskPresenter
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.ArrayList

/**
 * 公开记录presenter
 */
class PublishRecordPresenter : BaseTaskPresenter<PublishRecordContract.View,PublishRecordInfo>(),PublishRecordContract.Presenter{
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<PublishRecordInfo>> {
        return ResourceApi.loadTeachPublishResource(currentPage,pageSize,mTimeLimit)
    }

    override fun cancelPublic(info: PublishRecordInfo?) {
        val api = ResourceApi.teacherCancelPublicResource(info)
        autoRequest(api, Consumer {
            mView?.cancelPublicSuccess()
        })
    }
}
