/*
 * Routes the share-data tab between the grade filter, a student view and a teacher view, based on
 * the grade and subject held in ShareDataHelper. Student paths either fetch the shared library
 * through ShareLibSettingApi or reuse a GradeSubjectInfo list the caller passes in. That list is
 * grouped by grade and turned into checked GradeItemInfo and SubjectItemInfo lists for the view.
 * Teacher paths match the stored choice against the grades and subjects in UserInfoManager. The
 * stored grade and subject are shared state: checkUiStatus reads them to pick a route, and most
 * handlers overwrite them before building the UI.
 */
package com.xh.datacenter.modules.main.sharedata.sharetab

import com.xh.datacenter.common.api.ShareLibSettingApi
import com.xh.datacenter.common.bean.GradeItemInfo
import com.xh.datacenter.common.bean.GradeSubjectInfo
import com.xh.datacenter.common.bean.GradesInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.common.bean.SubjectItemInfo
import com.xh.datacenter.common.helper.ShareDataHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.base.BasePresenter
import io.reactivex.functions.Consumer

class ShareDataPresenter : BasePresenter<ShareDataContract.View>(), ShareDataContract.Presenter {

    /**
     * The flag is not read; every call just asks the view to show the right tab.
     */
    override fun initRightTabUi(flag: Int) {
        mView?.showRightTabView()
    }

    /**
     * Returns null in both branches; its only effect is clearing both stored values when either
     * one is missing.
     */
    private fun getLastSelectFilter(list: ArrayList<GradeSubjectInfo>): Pair<GradeItemInfo?, SubjectItemInfo?>? {
        val gradeInfo = ShareDataHelper.getGrade()
        val subjectInfo = ShareDataHelper.getSubject()
        if (gradeInfo != null && subjectInfo != null) {
            return null
        }
        ShareDataHelper.setGrade(null)
        ShareDataHelper.setSubject(null)
        return null
    }

    /**
     * Flag 0 takes the student path and any other value the teacher path. With a null list the
     * student path fetches data from the server; otherwise it rebuilds from the given list.
     */
    override fun checkUiStatus(flag: Int, list: ArrayList<GradeSubjectInfo>?) {
        val grade = ShareDataHelper.getGrade()
        val subject = ShareDataHelper.getSubject()
        if (grade == null || subject == null) {
            mView?.showGradeFilterUi()
        } else if (flag == 0) {
            if (list == null) {
                loadStudentShareData(grade, subject)
            } else {
                initStudentFilterData(list, grade, subject)
            }
        } else {
            onTeacherFilterItemClick(grade, subject)
        }
    }

    override fun onFilterGradeItemClick(flag: Int, list: ArrayList<GradeItemInfo>?) {
        if (list == null) {
            mView?.showGradeFilterUi()
        } else if (flag == 0) {
            mView?.showStudentFilterPop(list)
        } else {
            mView?.showTeacherFilterPop(list)
        }
    }

    /**
     * The choice is saved before validation, so it stays stored even when the grade filter is
     * shown instead. Grades are matched by year and subjects by subject field.
     */
    override fun onTeacherFilterItemClick(grade: GradeItemInfo, subject: SubjectItemInfo) {
        saveGradeAndSubject(grade, subject)
        val list = UserInfoManager.get().grades
        val listSubjects = UserInfoManager.get().subjects
        val findGrade = list.find { it.year == grade.year }
        val findSubject = listSubjects.find { it.subject == subject.subject }
        if (findGrade == null || findSubject == null) {
            mView?.showGradeFilterUi()
        } else {
            val gradeInfo = buildGradeItemInfo(list, listSubjects, grade, subject)
            mView?.showShareDataTeacherUi(grade, subject, gradeInfo)
        }
    }

    // 学生切换年级的层级筛选：
    // 1、先判断这个年级在全部年级中找不到匹配直接，继续调用接口刷新数据
    // 2、在判断所有subject匹配不到，也调用接口刷新数据
    fun onStudentFilterItemClick2(
        listGrade: ArrayList<GradeItemInfo>,
        listSubject: ArrayList<GradeSubjectInfo>?,
        grade: GradeItemInfo,
        subject: SubjectItemInfo
    ) {
        // Unlike the teacher path, this matches grades by the grade field. On a miss it reloads
        // with no subject, so the first subject of the checked grade is selected.
        saveGradeAndSubject(grade, subject)
        val findGrade = listGrade.find { it.grade == grade.grade }
        val findSubject = listSubject?.find { it.subject == subject.subject }
        if (findGrade == null || findSubject == null) {
            loadStudentShareData(grade, null)
        } else {
            initStudentFilterData(listSubject, grade, subject)
        }
    }

    override fun onStudentFilterItemClick(
        list: ArrayList<GradeItemInfo>,
        grade: GradeItemInfo,
        listGradeSubject: ArrayList<GradeSubjectInfo>?
    ) {
        // Tapping the grade that is already checked does nothing.
        val findGradeInfo = list.find { it.isChecked }
        if (findGradeInfo?.grade == grade.grade) {
            return
        }
        if (listGradeSubject == null) {
            loadStudentShareData(grade, null)
        } else {
            // A null subject lets findSubjectByGrade fall back to the first subject.
            initStudentFilterData(listGradeSubject, grade, null)
        }
    }

    override fun onPageSelected(position: Int, grade: GradeItemInfo, listSubject: ArrayList<SubjectItemInfo>) {
        // Out-of-range positions are ignored; with three subjects, position 3 saves nothing.
        if (position < 0) {
            return
        }
        if (listSubject.size > position) {
            saveGradeAndSubject(grade, listSubject[position])
        }
    }

    private fun loadStudentShareData(grade: GradeItemInfo, subject: SubjectItemInfo?) {
        // Both an empty result and a failed request fall back to the grade filter. A filled result
        // is also dropped when UserInfoManager has no grades.
        autoRequest(
            ShareLibSettingApi.Student.loadStudentSharedLibrary(),
            Consumer { result ->
                if (result.isEmpty()) {
                    mView?.showGradeFilterUi()
                } else {
                    val userInfo = UserInfoManager.get().grades
                    if (userInfo.isEmpty()) {
                        mView?.showGradeFilterUi()
                    } else {
                        // The view gets the raw list before the filter data built from it.
                        mView?.initGradeSubject(result)
                        initStudentFilterData(result, grade, subject)
                    }
                }
            },
            Consumer {
                mView?.showGradeFilterUi()
            }
        )
    }

    private fun buildGradeItemInfo(
        listGrade: ArrayList<GradesInfo>,
        listSubjects: ArrayList<SubjectInfo>,
        grade: GradeItemInfo,
        subject: SubjectItemInfo
    ): ArrayList<GradeItemInfo> {
        val result = arrayListOf<GradeItemInfo>()
        // Every grade gets the same subject list, and a grade is checked when its year equals the
        // chosen grade's year.
        listGrade.forEach {
            v ->
            val item = GradeItemInfo(
                    v.grade,
                    v.gradeName, v.year == grade.year,
                    convertSubjectToSubjectItem(listSubjects, subject),
                    v.year,
                    v.yearName
            )
            result.add(item)
        }
        // If no year matched, the first grade is checked through copy, so exactly one is checked
        // whenever the list is not empty.
        if (result.find { it.isChecked } == null) {
            if (result.size > 0) {
                val first = result[0].copy(isChecked = true)
                result[0] = first
            }
        }
        return result
    }

    private fun convertSubjectToSubjectItem(listSubjects: ArrayList<SubjectInfo>, subject: SubjectItemInfo): ArrayList<SubjectItemInfo> {
        val result = arrayListOf<SubjectItemInfo>()
        listSubjects.forEach { info ->
            val item = SubjectItemInfo(info.subject, info.subjectName, subject.subject == info.subject)
            result.add(item)
        }
        return result
    }

    private fun buildStudentGradeItemInfo(
        list: ArrayList<GradeSubjectInfo>,
        listGrade: ArrayList<GradesInfo>,
        grade: GradeItemInfo,
        subject: SubjectItemInfo?
    ): ArrayList<GradeItemInfo> {
        val result = arrayListOf<GradeItemInfo>()
        // Unlike buildGradeItemInfo, each grade here gets only the subjects that share its year.
        listGrade.forEach { v ->
            val item = GradeItemInfo(
                v.grade,
                v.gradeName,
                v.year == grade.year,
                findSubjectByGrade(v, list, subject),
                v.year,
                v.yearName
            )
            result.add(item)
        }
        return result
    }

    private fun findSubjectByGrade(
        grade: GradesInfo,
        list: ArrayList<GradeSubjectInfo>,
        subject: SubjectItemInfo?
    ): ArrayList<SubjectItemInfo> {
        val result = arrayListOf<SubjectItemInfo>()
        // For example, entries for years A, A and B give the year-A grade two subjects.
        val temp = list.filter { it.year == grade.year }
        temp.forEach { v ->
            val value = SubjectItemInfo(v.subject, v.subjectName, subject?.subject == v.subject)
            result.add(value)
        }
        // With no subject chosen, or no match, the first subject becomes the checked one.
        if (result.find { it.isChecked } == null) {
            if (result.size > 0) {
                val first = result[0].copy(isChecked = true)
                result[0] = first
            }
        }
        return result
    }

    private fun initStudentFilterData(
        listGradeSubject: ArrayList<GradeSubjectInfo>?,
        grade: GradeItemInfo,
        subject: SubjectItemInfo?
    ) {
        val listGrades = arrayListOf<GradesInfo>()
        val gradeListTemp = UserInfoManager.get().grades
        // The list must be non-null here, or !! throws. Entries are grouped by grade in ascending
        // order, and each group yields one GradesInfo built from its first entry. The user's own
        // grade record is used when one has the same grade.
        listGradeSubject!!.groupBy { it.grade }
            .toSortedMap(compareBy { it }).forEach { entry ->
                val first = entry.value.firstOrNull()
                if (first != null) {
                    val tempGradeInfo = gradeListTemp.find { g -> g.grade == first.grade }
                    if (tempGradeInfo != null) {
                        listGrades.add(tempGradeInfo)
                    } else {
                        listGrades.add(GradesInfo(first.grade, 2, first.gradeName, first.year, first.yearName))
                    }
                }
            }
        val gradeItems = buildStudentGradeItemInfo(
            listGradeSubject,
            listGrades,
            grade,
            subject
        )
        if (gradeItems.isNotEmpty()) {
            // The checked grade is the one whose year matches the chosen grade. If none matches,
            // subjectList is empty and the empty view is shown.
            val gradeInfo = gradeItems.find { it.isChecked == true }
            val subjectList = gradeInfo?.listSubject ?: arrayListOf()
            if (subjectList.isEmpty()) {
                mView?.showStudentEmptyView()
                mView?.showGradeFilterUi()
            } else {
                mView?.showStudentContentView()
                // The list is sorted before the index lookup, so the index points into the order
                // the view shows. The checked subject may therefore not be at position 0.
                subjectList.sortWith(compareBy { it.subject })
                val selectByGradeSubject = subjectList.find { it.isChecked }
                // indexOf gives -1 when nothing is checked, and the clamp below turns that into 0.
                var index = subjectList.indexOf(selectByGradeSubject)
                if (index <= 0) {
                    index = 0
                }
                mView?.showShareDataStudentUi(grade, gradeItems, subjectList, index)
                // The grade saved is the one passed in, not the checked GradeItemInfo, together
                // with the subject actually selected.
                saveGradeAndSubject(grade, selectByGradeSubject)
            }
        } else {
            mView?.showGradeFilterUi()
        }
    }

    private fun saveGradeAndSubject(grade: GradeItemInfo?, subject: SubjectItemInfo?) {
        // Grade and subject are always written together, so checkUiStatus sees a consistent pair.
        ShareDataHelper.setGrade(grade)
        ShareDataHelper.setSubject(subject)
    }
}
