/*
 * Declares the callbacks between the main screen and its presenter: the presenter decides the role
 * and calls the matching student or teacher drawer and layout method on the view.
 */
package com.xh.datacenter.modules.main

import com.xh.datacenter.common.bean.User
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface MainContract {

    interface View : IBaseView {

        /**
         * 初始化学生菜单
         */
        fun initStudentDrawerUi(user: User?)

        /**
         * 初始化老师菜单
         */
        fun initTeacherDrawerUi(user: User?)

        /**
         * 初始化学生布局
         */
        fun initStudentUi()

        /**
         * 初始化老师布局
         */
        fun initTeacherUi()
    }

    interface Presenter : IBasePresenter {

        fun initDrawerUi()

        fun initHeaderUi()
    }
}
