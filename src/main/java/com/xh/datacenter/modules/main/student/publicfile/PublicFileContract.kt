/*
 * Defines the contract between PublicFileFragment and its presenter. The view supplies the chosen
 * teacher's id, name and info, and the presenter handles file item clicks using an Activity.
 */
package com.xh.datacenter.modules.main.student.publicfile

import android.app.Activity
import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.TeacherItemInfo
import com.xh.xhcore.common.base.IBasePresenter

interface PublicFileContract {

    interface View : IBaseListView<ResourceInfo> {

        fun getCurrentTeacherId(): String

        fun getCurrentTeacherName(): String

        fun getCurrentTeachInfo(): TeacherItemInfo?
    }

    interface Presenter : IBasePresenter {

        /**
         * Item点击事件
         */
        fun onFileItemClick(info: ResourceInfo?, activity: Activity)
    }
}
