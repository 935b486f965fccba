/*
 * Loads the sidebar teacher list and wraps each entry, checking only the first. It then builds the
 * subject list and a subject-to-teachers map before reapplying the subject id saved through
 * MapKvHelper. Filtering marks the first teacher of the chosen group as current, saves the
 * resolved subject and passes the result to the view. Row and header clicks build new lists for
 * the view and leave the stored teachers untouched.
 */
package com.xh.datacenter.modules.main.student

import com.xh.datacenter.common.api.ResourceApi
import com.xh.datacenter.common.bean.TeacherItemWrapper
import com.xh.datacenter.common.bean.TeacherSubjectBean
import com.xh.datacenter.common.helper.LibraryHelper
import com.xh.datacenter.common.helper.TeacherHelper
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.help.MapKvHelper
import io.reactivex.functions.Consumer

/**
 * @Package :      com.xh.datacenter.modules.main.student
 * @Description: 学生端首页presenter
 */
class MainStudentPresenter : BasePresenter<MainStudentContract.View>(), MainStudentContract.Presenter {

    /**
     * Holds the full list from the last successful load. Its items' isChecked flags are rewritten
     * on each filter.
     */
    private lateinit var teachers: List<TeacherItemWrapper>
    private lateinit var subjects: List<TeacherSubjectBean>
    /**
     * Rebuilt by groupTeacherBySubjectId and holding the same instances as teachers. A teacher
     * with two subjects appears in both lists.
     */
    private val subjectIdTeacherMap = mutableMapOf<Int, MutableList<TeacherItemWrapper>>()

    /**
     * Stays null until the first filter. Readers treat null as SUBJECT_ALL.
     */
    private var selectedSubject: TeacherSubjectBean? = null

    /**
     * The default -1 equals SUBJECT_ID_ALL, so when nothing has been saved, all teachers are
     * shown.
     */
    private fun savedSubjectId() = MapKvHelper.getInt(SAVED_SUBJECT_ID, -1)

    private fun saveSubjectId(subjectId: Int) = MapKvHelper.put(SAVED_SUBJECT_ID, subjectId)

    /**
     * Returns early until a non-empty list has loaded. For example, a saved id of 5 with no
     * teacher in subject 5 leaves selectedSubject null, so the filter falls back to all teachers
     * and saves -1.
     */
    override fun filterTeacherBySubject(subjectId: Int) {
        if (!this::teachers.isInitialized || teachers.isEmpty())
            return
        // SUBJECT_ALL sits in subjects with id -1, so -1 resolves to it here.
        this.selectedSubject = this.subjects.firstOrNull { it.subjectId == subjectId }
        val teachers = subjectIdTeacherMap[subjectId]
        var selectedTeachers: List<TeacherItemWrapper>
        var selectedTeacher: TeacherItemWrapper

        if (subjectId == SUBJECT_ID_ALL
                || this.selectedSubject == null
                || teachers == null
                || teachers.isNullOrEmpty()
        ) {
            selectedSubject = SUBJECT_ALL
            selectedTeachers = this.teachers
            // Index 0 is safe because the guard above rejects an empty list.
            selectedTeacher = this.teachers[0]
        } else {
            selectedTeachers = teachers
            selectedTeacher = teachers[0]
        }
        // Flags are set on the full list. The map's lists share these instances, so
        // selectedTeachers carries the same flags.
        this.teachers.forEach {
            it.isChecked = it == selectedTeacher
        }

        mView?.teacherListInfoLoadSuccess(selectedTeachers, selectedTeacher)
        initSwitchView(selectedTeacher)

        // Saves the resolved subject rather than the requested id, so a fallback stores -1.
        saveSubjectId(this.selectedSubject?.subjectId ?: SUBJECT_ID_ALL)
        mView?.showCurrentSelectedSubject(this.selectedSubject ?: SUBJECT_ALL)
    }

    override fun onFilterSubjectClicked() {
        val selectedSubject = this.selectedSubject ?: SUBJECT_ALL
        mView?.showFilterSubjectPopupWindow(this.subjects, selectedSubject)
    }

    override fun loadTeacherListInfo() {
        autoRequestNoLoading(ResourceApi.homeSidebarInfo().map {
            val teacherItemWrappers = ArrayList<TeacherItemWrapper>()
            it.forEachIndexed { index, bean ->
                teacherItemWrappers.add(TeacherItemWrapper(bean, index == 0))
            }
            teacherItemWrappers
        }, Consumer {
            teachers = it
            // The subjects and the map must be built before filterTeacherBySubject reads them
            // below.
            generateSubjects(teachers)
            groupTeacherBySubjectId(it)
            if (it.isEmpty()) {
                mView?.showEmptyView()
                mView?.hideTeacherSubjectFilter()
            } else {
                mView?.run {
                    showContentView()
                    showTeacherSubjectFilter()
                    // Restores the saved subject and replaces the first-item check set during
                    // mapping.
                    filterTeacherBySubject(savedSubjectId())
                    // Inside run, `it` is still the callback's list, so the full list is saved,
                    // not the filtered one.
                    TeacherHelper.saveTeacherInfo(it)
                }
            }
        }, errorConsumer = Consumer {
            mView?.showEmptyView()
        })
    }

    /**
     * Example: subjects [1,2], [2,3] and null give [ALL,1,2,3]. distinctBy keeps the first
     * occurrence of each id, in load order.
     */
    private fun generateSubjects(teachers: List<TeacherItemWrapper>) {
        val subjects = mutableListOf<TeacherSubjectBean>()
        teachers.forEach {
            val teacherSubjects = it.info.subjects ?: emptyList()
            subjects.addAll(teacherSubjects)
        }

        val filteredSubjects = subjects.distinctBy {
            it.subjectId
        }

        this.subjects = filteredSubjects.toMutableList().also {
            it.add(0, SUBJECT_ALL)
        }
    }

    /**
     * Example: A{1}, B{1,2}, C{null} gives 1:[C,A,B] and 2:[C,B]. A teacher whose subject list is
     * empty but not null joins no group and shows only under all subjects.
     */
    private fun groupTeacherBySubjectId(teachers: List<TeacherItemWrapper>) {
        // Clearing first stops groups from a previous load from surviving a reload.
        subjectIdTeacherMap.clear()
        val teachersWithoutSubject = ArrayList<TeacherItemWrapper>()
        teachers.forEach {
            val subjects = it.info.subjects
            if (subjects != null) {
                subjects.forEach { subject ->
                    val teacherList = subjectIdTeacherMap.getOrPut(subject.subjectId) { ArrayList() }
                    teacherList.add(it)
                }
            } else {
                teachersWithoutSubject.add(it)
            }
        }
        subjectIdTeacherMap.values.forEach {
            it.addAll(0, teachersWithoutSubject)
        }
    }

    /**
     * Ignores an index out of range and a click on the already-checked row.
     */
    override fun onItemClick(list: List<TeacherItemWrapper>, position: Int) {
        // 位置越界
        if (list.size <= position || position < 0)
            return

        val view = list[position]
        if (view.isChecked)
            return

        // Builds the new list from copy(isChecked = index == position), so the presenter's
        // teachers keep their flags.
        val tempList = ArrayList<TeacherItemWrapper>()
        list.forEachIndexed { index, teacherItemWrapper ->
            tempList.add(teacherItemWrapper.copy(isChecked = index == position))
        }
        mView?.refreshStudentMenuUi(tempList, view)
        initSwitchView(view)
    }

    override fun onHeadWebSitesTopClick(info: TeacherItemWrapper, list: List<TeacherItemWrapper>) {
        val tempList = ArrayList<TeacherItemWrapper>()
        list.forEachIndexed { index, teacherItemWrapper ->
            tempList.add(teacherItemWrapper.copy(isChecked = index == -1))
        }
        mView?.refreshStudentMenuUi(tempList, info)
        initSwitchView(info)
    }

    override fun onSearchItemClick(list: List<TeacherItemWrapper>) {
        mView?.openSearchActivity(list)
    }

    /**
     * A null info hides the switch. Otherwise the switch is hidden when any of the three
     * LibraryHelper checks matches the teacher id, and shown when none does.
     */
    private fun initSwitchView(info: TeacherItemWrapper?) {
        if (info == null) {
            mView?.hideSwitchView()
            return
        }
        val teacherId = info.info.teacherId ?: ""
        if (LibraryHelper.checkIsBrowse(teacherId) || LibraryHelper.checkIsShareData(teacherId) ||
                LibraryHelper.checkIsLearningMapBook(teacherId)) {
            mView?.hideSwitchView()
        } else {
            mView?.showSwitchView()
        }
    }

    companion object {
        private const val SUBJECT_ID_ALL = -1
        /**
         * Always inserted at index 0 of subjects by generateSubjects.
         */
        private val SUBJECT_ALL = TeacherSubjectBean(SUBJECT_ID_ALL, "全部学科")
        private const val SAVED_SUBJECT_ID = "SAVED_SUBJECT_ID"
    }
}
