/*
 * Fixes the shared task view contract to student notices, while the student presenter contract
 * adds nothing beyond the base.
 */
package com.xh.datacenter.modules.task.list.student

import com.xh.datacenter.common.bean.StudentNotice
import com.xh.datacenter.modules.task.list.base.BaseTaskContract
import com.xh.xhcore.common.base.IBasePresenter

interface TaskListContract {

    interface View : BaseTaskContract.View<StudentNotice>

    interface Presenter : IBasePresenter

}
