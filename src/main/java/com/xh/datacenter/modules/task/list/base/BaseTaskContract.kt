/*
 * Declares the view and presenter contract for task lists, including a time-limit tier the
 * presenter can advance or reset.
 */
package com.xh.datacenter.modules.task.list.base

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.BaseNoticeBean
import com.xh.xhcore.common.base.IBasePresenter

interface BaseTaskContract {

    interface View<M : BaseNoticeBean> : IBaseListView<M>

    interface Presenter : IBasePresenter {

        /**
         * 是否为第一次加载时间限制
         */
        fun isFirstTimeLimit(): Boolean

        /**
         * Moves to the second time-limit tier.
         */
        fun loadNextTimeLimit()

        fun resetTimeLimit()

    }

}
