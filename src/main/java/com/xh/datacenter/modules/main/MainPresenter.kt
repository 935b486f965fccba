/*
 * Chooses between the student and teacher setup by reading isStudent from UserInfoManager on each
 * call, and every non-student user gets the teacher variants. While the view reference is null,
 * the calls do nothing.
 */
package com.xh.datacenter.modules.main

import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.base.BasePresenter

class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {

    override fun initDrawerUi() {
        val user = UserInfoManager.get().getUser()

        if (UserInfoManager.get().isStudent) {
            // 学生菜单
            mView?.initStudentDrawerUi(user)
        } else {
            // 老师菜单
            mView?.initTeacherDrawerUi(user)
        }
    }

    override fun initHeaderUi() {
        // 根据身份初始化布局
        if (UserInfoManager.get().isStudent) {
            // 学生布局
            mView?.initStudentUi()
        } else {
            // 老师布局
            mView?.initTeacherUi()
        }
    }
}
