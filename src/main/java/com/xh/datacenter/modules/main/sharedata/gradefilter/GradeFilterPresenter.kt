/*
 * Builds the grade and subject filter lists shown to the view and reacts to taps on them.
 * loadGradeSubject picks a source: with flag 0 it requests the shared library and groups its
 * subject rows under each stored grade by matching year; otherwise it pairs every stored grade
 * with the same sorted stored subject list. Both paths check the grades whose isDefault is 1 (else
 * the first grade) and the first subject of each grade, then send the grades and the checked
 * grade's subjects to updateUi. Tap handlers send back a new list of copies with exactly one item
 * checked, and onOkItemClick hands the checked pair to the view.
 */
package com.xh.datacenter.modules.main.sharedata.gradefilter

import com.xh.datacenter.common.api.ShareLibSettingApi
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.GradeSubjectInfo
import com.xh.datacenter.common.bean.GradesInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.base.BasePresenter

class GradeFilterPresenter : BasePresenter<GradeFilterContract.View>(), GradeFilterContract.Presenter {

    /**
     * Flag 0 takes the student path, which waits on a request; every other value takes the teacher
     * path, which reads UserInfoManager synchronously.
     */
    override fun loadGradeSubject(flag: Int) {
        if (flag == 0)
            loadStudentShareData()
        else
            loadTeacherShareData()
    }

    override fun onGradeItemClick(position: Int, list: MutableList<GradeItemInfo>?) {
        if (list == null || position < 0 || list.size <= position) return
        var isCheck = list[position].isChecked
        // Tapping the grade that is already checked does nothing. Example: with index 1 checked,
        // tapping index 2 yields checks [false, false, true], and the view gets grade 2's stored
        // subject list.
        if (isCheck) return
        val listNew = ArrayList<GradeItemInfo>()
        list.forEachIndexed { index, gradeItemInfo ->
            listNew.add(gradeItemInfo.copy(isChecked = position == index))
        }
        mView?.updateUi(listNew, list[position].listSubject)
    }

    override fun onSubjectItemClick(position: Int, list: MutableList<SubjectItemInfo>?) {
        if (list == null || position < 0 || list.size <= position) return
        var isCheck = list[position].isChecked
        // Same single-selection rule as for grades, but only the subject list is refreshed.
        if (isCheck) return
        val listNew = ArrayList<SubjectItemInfo>()
        list.forEachIndexed { index, gradeItemInfo ->
            listNew.add(gradeItemInfo.copy(isChecked = position == index))
        }
        mView?.updateSubjectUi(listNew)
    }

    /**
     * An empty subject list disables the bottom controls; any other size enables them.
     */
    override fun buildBottomUi(list: ArrayList<SubjectItemInfo>) {
        if (list.size == 0) {
            mView?.bottomUiNoEnabled()
        } else {
            mView?.bottomUiEnabled()
        }
    }

    override fun onOkItemClick(listGrade: MutableList<GradeItemInfo>?, listSubject: MutableList<SubjectItemInfo>?) {
        // A null list, or one with no checked item, leads to the not-checked message.
        var gradeCheck = listGrade?.firstOrNull { it.isChecked }
        var subjectCheck = listSubject?.firstOrNull { it.isChecked }
        if (gradeCheck != null && subjectCheck != null) {
            // A non-null gradeCheck means listGrade was non-null; orEmpty only satisfies the
            // nullable type, and the view receives a fresh ArrayList.
            mView?.showShareDataUi(gradeCheck, subjectCheck, ArrayList(listGrade.orEmpty()))
        } else {
            mView?.showGradeSubjectNoCheckedMsg()
        }
    }

    private fun loadStudentShareData() {
        autoRequest(
            ShareLibSettingApi.Student.loadStudentSharedLibrary(),
            {
                // An empty response, no stored grades or no built grade all end in the student
                // empty UI, as does a failed request.
                if (it.isEmpty()) {
                    mView?.showStudentEmptyUi()
                } else {
                    var grades = UserInfoManager.get().getGrades()
                    if (grades.isEmpty()) {
                        mView?.showStudentEmptyUi()
                    } else {
                        var listGrade = buildStudentGradeItemInfo(it, grades)
                        if (listGrade.isNotEmpty()) {
                            mView?.showStudentContentUi()
                            // A grade's subjects may be empty when no library row shares its year;
                            // the fallback covers the case where no grade is checked.
                            var listSubject = listGrade.firstOrNull { it.isChecked }?.listSubject
                            if (listSubject == null) {
                                listSubject = ArrayList()
                            }
                            mView?.updateUi(listGrade, listSubject)
                        } else {
                            mView?.showStudentEmptyUi()
                        }
                    }
                }
            },
            {
                mView?.showStudentEmptyUi()
            }
        )
    }

    private fun loadTeacherShareData() {
        var listGrade = UserInfoManager.get().getGrades()
        var listSubject = UserInfoManager.get().getSubjects()
        // The teacher path needs at least one grade and one subject; the content UI is shown
        // before the lists are pushed.
        if (listGrade.size == 0) {
            mView?.showTeacherEmptyUi()
            return
        }

        if (listSubject.size == 0) {
            mView?.showTeacherEmptyUi()
            return
        }

        mView?.showTeacherContentUi()
        var list = buildGradeItemInfo(listGrade, listSubject)
        var s = list.firstOrNull { it.isChecked }?.listSubject
        if (s == null) {
            s = ArrayList()
        }
        mView?.updateUi(list, s)
    }

    /**
     * Each grade gets its own freshly built subject list, so a check set in one grade's list is
     * not shared with another.
     */
    private fun buildGradeItemInfo(listGrade: ArrayList<GradesInfo>, listSubject: ArrayList<SubjectInfo>): ArrayList<GradeItemInfo> {
        var list = arrayListOf<GradeItemInfo>()
        listGrade.forEach { grades ->
            list.add(
                GradeItemInfo(
                    grade = grades.grade,
                    gradeName = grades.gradeName,
                    isChecked = grades.isDefault == 1,
                    listSubject = convertSubjectToSubjectItem(listSubject),
                    year = grades.year,
                    yearName = grades.yearName
                )
            )
        }
        // If no grade had isDefault 1, the first is replaced by a checked copy. Example: isDefault
        // [0,0,0] gives checks [true,false,false]; [0,1,1] keeps two grades checked.
        if (list.firstOrNull { it.isChecked } == null) {
            if (list.size > 0) {
                var gradeItemInfo = list.get(0)
                var copy = gradeItemInfo.copy(isChecked = true)
                list.set(0, copy)
            }
        }
        return list
    }


    /**
     * Sorts the argument list in place by subject, so the list passed in is reordered too.
     * Example: subjects 3, 1, 2 become 1, 2, 3 with 1 checked.
     */
    private fun convertSubjectToSubjectItem(listSubject: ArrayList<SubjectInfo>): ArrayList<SubjectItemInfo> {
        val list = ArrayList<SubjectItemInfo>()
        if (listSubject.size > 1) {
            listSubject.sortBy { it.subject }
        }
        listSubject.forEachIndexed { index, subjectInfo ->
            list.add(
                SubjectItemInfo(
                    subjectInfo.subject,
                    subjectInfo.subjectName,
                    index == 0
                )
            )
        }
        return list
    }

    private fun buildStudentGradeItemInfo(
        list: ArrayList<GradeSubjectInfo>,
        listGrade: ArrayList<GradesInfo>
    ): ArrayList<GradeItemInfo> {
        var list1 = arrayListOf<GradeItemInfo>()
        listGrade.forEach { grades ->
            list1.add(
                GradeItemInfo(
                    grade = grades.grade,
                    gradeName = grades.gradeName,
                    isChecked = grades.isDefault == 1,
                    listSubject = findSubjectByGrade(grades, list),
                    year = grades.year,
                    yearName = grades.yearName
                )
            )
        }
        if (list1.firstOrNull { it.isChecked } == null) {
            if (list1.size > 0) {
                var gradeItemInfo = list1.get(0)
                var copy = gradeItemInfo.copy(isChecked = true)
                list1.set(0, copy)
            }
        }

        return list1
    }

    /**
     * Library rows are matched to the grade by year, not by grade code, then sorted by subject
     * with the first checked. Example: rows for years A and B with the grade in year A keep only
     * the A rows; repeated subjects for one year appear once per row.
     */
    private fun findSubjectByGrade(grades: GradesInfo, list: ArrayList<GradeSubjectInfo>): ArrayList<SubjectItemInfo> {
        var list2 = arrayListOf<SubjectItemInfo>()
        var listGradeSubjectInfo = arrayListOf<GradeSubjectInfo>()
        list.forEach {
            if (it.year == grades.year) {
                listGradeSubjectInfo.add(it)
            }
        }
        listGradeSubjectInfo.sortBy { it.subject }
        listGradeSubjectInfo.forEachIndexed { index, gradeSubjectInfo ->
            list2.add(
                SubjectItemInfo(
                    gradeSubjectInfo.subject,
                    gradeSubjectInfo.subjectName,
                    index == 0
                )
            )
        }
        return list2
    }
}
