/*
 * Pairs the publish-record list view with its presenter. The view extends the base task list view
 * with a cancel-success callback, and the presenter cancels publishing of one record.
 */
package com.xh.datacenter.modules.publishrecord

import com.xh.datacenter.common.bean.PublishRecordInfo
import com.xh.datacenter.modules.task.list.base.BaseTaskContract
import com.xh.xhcore.common.base.IBasePresenter

interface PublishRecordContract {

    interface View : BaseTaskContract.View<PublishRecordInfo>{
        /**
         * 取消公开成功
         */
        fun cancelPublicSuccess()
    }

    interface Presenter : IBasePresenter{
        /**
         * 取消公开
         */
        fun cancelPublic(info:PublishRecordInfo?)
    }
}
