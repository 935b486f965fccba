/*
 * Runs the request returned by TaskDetailImplicit.sendToXiangYing through
 * autoRequestInterceptError and, on success, tells the attached view, if there still is one.
 */
package com.xh.datacenter.modules.publishrecord

import com.xh.datacenter.modules.implicit.taskdetail.TaskDetailImplicit
import com.xh.tingsd.commoncore.base.BasePresenter

class TeacherMessagePresenter : BasePresenter<TeacherMessageContract.View>(), TeacherMessageContract.Presenter {
    override fun sendToXiangYing(taskDetailImplicit: TaskDetailImplicit) {
        autoRequestInterceptError(taskDetailImplicit.sendToXiangYing(), { result ->
            mView?.sendToXiangYingSuccess()
        })
    }
}
