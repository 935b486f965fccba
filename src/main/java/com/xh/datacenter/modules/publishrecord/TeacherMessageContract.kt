/*
 * Declares the view and presenter pair for a dialog: the presenter's sendToXiangYing takes a
 * TaskDetailImplicit, and the view is told through sendToXiangYingSuccess when the send succeeds.
 */
package com.xh.datacenter.modules.publishrecord

import com.xh.datacenter.common.utils.IBaseDialogFragmentView
import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailImplicit
import com.xh.xhcore.common.base.IBasePresenter

interface TeacherMessageContract {

    interface View : IBaseDialogFragmentView{

        fun sendToXiangYingSuccess()

    }

    interface Presenter : IBasePresenter{

        fun sendToXiangYing(taskDetailImplicit: TaskDetailImplicit)
    }
}
