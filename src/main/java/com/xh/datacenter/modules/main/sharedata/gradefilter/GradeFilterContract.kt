package com.xh.datacenter.modules.main.sharedata.gradefilter

import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

/**
 * Pairs the presenter and view for the class and subject filter screen.
 */
interface GradeFilterContract {
    /**
     * The click and OK callbacks take nullable lists. Implementations have to handle null as well
     * as empty input.
     */
    interface Presenter : IBasePresenter {

        /***
         * 加载班级和学科列表
         */
        fun loadGradeSubject(flag: Int)

        /***
         * 构建底部UI
         * @param list 备选学科
         */
        fun buildBottomUi(list: ArrayList<SubjectItemInfo>)

        /***
         * 班级列表item选中事件
         */
        fun onGradeItemClick(position: Int, currentList: MutableList<GradeItemInfo>?)

        /***
         * 学科列表item选中事件
         */
        fun onSubjectItemClick(position: Int, currentList: MutableList<SubjectItemInfo>?)

        /***
         * 底部OK按钮事件
         * @param listGrade 班级列表
         * @param listSubject 学科列表
         */
        fun onOkItemClick(
            listGrade: MutableList<GradeItemInfo>?,
            listSubject: MutableList<SubjectItemInfo>?
        )
    }

    /**
     * Callbacks the presenter uses to switch between the teacher and student empty and content
     * layouts, to toggle the OK button and to report the chosen class and subject.
     */
    interface View : IBaseView {

        /***
         * 更新UI
         * @param list 班级列表
         * @param listSubject 备选科目列表
         */
        fun updateUi(list: ArrayList<GradeItemInfo>, listSubject: ArrayList<SubjectItemInfo>)

        /***
         * 更新学科UI
         * @param list 学科列表
         */
        fun updateSubjectUi(list: ArrayList<SubjectItemInfo>)

        /***
         * 显示老师资源暂无内容ui
         */
        fun showTeacherEmptyUi()

        /***
         * 显示老师内容ui
         */
        fun showTeacherContentUi()

        /***
         * 展示学生的空布局
         */
        fun showStudentEmptyUi()

        /***
         * 展示学生的内容
         */
        fun showStudentContentUi()

        /***
         * 展示ok按钮不可用ui
         */
        fun bottomUiNoEnabled()

        /***
         * 展示ok按钮可用ui
         */
        fun bottomUiEnabled()

        /***
         * 显示班级或者学科未选择提示信息
         */
        fun showGradeSubjectNoCheckedMsg()

        /***
         * 展示共享数据
         * @param grade 选中的班级
         * @param subject 选中的学科
         * @param list 班级列表
         */
        fun showShareDataUi(grade: GradeItemInfo,
            subject: SubjectItemInfo, list: ArrayList<GradeItemInfo>)
    }
}
