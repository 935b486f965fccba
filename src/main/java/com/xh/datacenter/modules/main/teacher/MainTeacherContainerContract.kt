/*
 * Declares the contract for the teacher container screen. The presenter loads the sidebar menu,
 * handles selection of a menu entry and the edit action. The view receives the loaded menu with
 * its initially selected entry, the refreshed selection, and the request to open the data control
 * screen with a list of resources.
 */
package com.xh.datacenter.modules.main.teacher

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface MainTeacherContainerContract {
    interface Presenter : IBasePresenter {
        fun loadTeacherMenuInfo()
        fun onItemClick(list: List<TeacherItemWrapper>, position: Int)
        fun onEditItemClick(list: List<ResourceInfo>)
    }

    interface View : IBaseView {
        /**
         * info is the entry to select first; the presenter passes null when the menu list is empty
         * or loading failed.
         */
        fun teacherMenuLoadSuccess(list: ArrayList<TeacherItemWrapper>, info: TeacherItemWrapper?)
        fun refreshTeacherMenuUi(list: List<TeacherItemWrapper>, info: TeacherItemWrapper)
        fun openDataControlActivity(list: List<ResourceInfo>, listPosition: ArrayList<Int>)
    }
}
