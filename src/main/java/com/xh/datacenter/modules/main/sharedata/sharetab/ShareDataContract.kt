/*
 * Declares the two sides of the shared-data tab screen: the View is driven to toggle the right tab
 * area, show grade filter popups, render teacher or student content and switch between empty and
 * content states, while the Presenter receives the fragment's flag, its stored lists and user
 * choices. In the fragment shown here, initRightTabUi runs before checkUiStatus when the view is
 * created.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab

import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.GradeSubjectInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

import java.util.ArrayList

interface ShareDataContract {

    interface View : IBaseView {

        fun showRightTabView()

        fun hideTabRightView()

        fun showGradeFilterUi()

        fun showShareDataTeacherUi(
            grade: GradeItemInfo,
            subject: SubjectItemInfo,
            list: ArrayList<GradeItemInfo>
        )

        /**
         * In the fragment, position indexes listSubject directly, so it must be a valid index
         * there.
         */
        fun showShareDataStudentUi(
            grade: GradeItemInfo,
            list: ArrayList<GradeItemInfo>,
            listSubject: ArrayList<SubjectItemInfo>,
            position: Int
        )

        fun showStudentFilterPop(list: ArrayList<GradeItemInfo>)

        fun showTeacherFilterPop(list: ArrayList<GradeItemInfo>)

        /**
         * The fragment stores this list and passes it back on later student filter clicks.
         */
        fun initGradeSubject(list: ArrayList<GradeSubjectInfo>)

        fun showStudentEmptyView()

        fun showStudentContentView()

        /**
         * The fragment only updates the grade label here and builds no content pages.
         */
        fun initGradeList(
            list: ArrayList<GradeItemInfo>,
            grade: GradeItemInfo,
            listSubject: ArrayList<SubjectItemInfo>,
            position: Int
        )
    }

    interface Presenter : IBasePresenter {

        fun initRightTabUi(flag: Int)

        /**
         * The list may be null, because the fragment passes its stored grade-subject list before
         * initGradeSubject has filled it.
         */
        fun checkUiStatus(flag: Int, list: ArrayList<GradeSubjectInfo>?)

        fun onFilterGradeItemClick(flag: Int, list: ArrayList<GradeItemInfo>?)

        fun onTeacherFilterItemClick(
            grade: GradeItemInfo,
            subject: SubjectItemInfo
        )

        fun onStudentFilterItemClick(
            list: ArrayList<GradeItemInfo>,
            grade: GradeItemInfo,
            listGradeSubject: ArrayList<GradeSubjectInfo>?
        )

        fun onPageSelected(
            position: Int,
            grade: GradeItemInfo,
            listSubject: ArrayList<SubjectItemInfo>
        )
    }

}
