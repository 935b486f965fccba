/*
 * Keeps the time-limit tier for task list presenters, starting at 1. The advance and reset methods
 * switch it between 1 and 2, and subclasses send it with their page requests.
 */
package com.xh.datacenter.modules.task.list.base

import com.xh.datacenter.base.ui.base.BaseTestableListPresenter
import com.xh.datacenter.common.bean.BaseNoticeBean

abstract class BaseTaskPresenter<V : BaseTaskContract.View<M>, M : BaseNoticeBean>
    : BaseTestableListPresenter<V, M>(), BaseTaskContract.Presenter {

    // 时间限制：1 为首次，2 为下一档
    protected var mTimeLimit = 1

    override fun isFirstTimeLimit() = mTimeLimit == 1

    override fun loadNextTimeLimit() {
        // Repeated calls leave the tier at 2.
        mTimeLimit = 2
    }

    override fun resetTimeLimit() {
        mTimeLimit = 1
    }

}
