/*
 * Declares the presenter/view pair for the student home screen. The presenter loads the teacher
 * list and handles row, header, search and subject-filter actions. The view is handed whole lists
 * plus the teacher to treat as current, and it toggles the content or empty state, the switch
 * control and the subject filter.
 */
package com.xh.datacenter.modules.main.student

import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.bean.TeacherSubjectBean
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

/**
 * @Package :      com.xh.datacenter.modules.main.student
 * @Description: 学生端首页契约
 */
interface MainStudentContract {

    interface Presenter : IBasePresenter {
        fun loadTeacherListInfo()

        fun onItemClick(list: List<TeacherItemWrapper>, position: Int)

        fun onHeadWebSitesTopClick(info: TeacherItemWrapper, list: List<TeacherItemWrapper>)

        fun onSearchItemClick(list: List<TeacherItemWrapper>)

        /**
         * Passing -1 selects all subjects, and so does an id that no loaded teacher has.
         */
        fun filterTeacherBySubject(subjectId: Int)

        fun onFilterSubjectClicked()
    }

    interface View : IBaseView {
        fun showContentView()

        fun showEmptyView()

        /**
         * Receives the list for the current subject and the one teacher in it the presenter marked
         * checked.
         */
        fun teacherListInfoLoadSuccess(list: List<TeacherItemWrapper>, info: TeacherItemWrapper)

        /**
         * Receives a rebuilt list where at most the clicked row is checked, plus the teacher now
         * shown.
         */
        fun refreshStudentMenuUi(list: ArrayList<TeacherItemWrapper>, info: TeacherItemWrapper)

        fun teacherListInfoLoadFailure(errorMsg: String)

        fun openSearchActivity(list: List<TeacherItemWrapper>)

        fun hideSwitchView()

        fun showSwitchView()

        fun hideTeacherSubjectFilter()

        fun showTeacherSubjectFilter()

        fun showFilterSubjectPopupWindow(subjects: List<TeacherSubjectBean>, selectedSubject: TeacherSubjectBean)

        fun showCurrentSelectedSubject(subject: TeacherSubjectBean)
    }
}
