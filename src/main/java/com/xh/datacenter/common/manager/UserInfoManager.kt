/*
 * Keeps the logged-in user in memory and also writes it through MapKvHelper under one fixed key.
 * When the in-memory copy is empty, the first read reloads it from that key. Every accessor goes
 * through getUser(). Scalar fields fall back to the core module's UserInfoManager when no user is
 * loaded, while class, grade and subject lists fall back to new empty lists. Several properties
 * get @JvmName-renamed getters paired with explicit get functions, so each has one JVM method.
 * Once cached, changes made to storage elsewhere are not seen; saveUserInfo is the only path that
 * replaces the cache.
 */
package com.xh.datacenter.common.manager

import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.GradesInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.datacenter.common.bean.User
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.tingsd.commoncore.util.ValueUtil
import com.xh.tingsd.commoncore.manger.UserInfoManager as CoreUserInfoManager

class UserInfoManager private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
         * instance.
         */
        private val instance: UserInfoManager by lazy {
            UserInfoManager()
        }

        @JvmStatic
        fun get(): UserInfoManager {
            return instance
        }

    }

    /**
     * Null means nothing has been loaded yet, or that the stored data could not be parsed.
     */
    private var user: User? = null


    /**
     * 用户保存信息
     */
    fun saveUserInfo(user: User) {
        this.user = user
        // Persisting the user lets getUser restore it whenever this field is empty, for example in
        // a new process.
        MapKvHelper.put(buildUserKey(), user)
    }

    /**
     * 获取当前用户对象
     */
    fun getUser(): User? {
        if (user == null) {
            // When nothing is stored, an empty string is parsed instead. If parsing yields null,
            // the field stays null and the next call retries.
            user = JsonHelper.fromJson(MapKvHelper.get(buildUserKey()) ?: "", User::class.java)
        }
        return user
    }


    /**
     * 获取用户id
     */
    val userId: Long
        /**
         * The rename avoids a JVM signature clash with the explicit getUserId() below.
         */
        @JvmName("userId") get() = getUser()?.userId ?: CoreUserInfoManager.get().userIdOrDef

    fun getUserId(): Long = userId

    /**
     * 获取用户name
     */
    val userName: String
        get() = getUser()?.userName ?: CoreUserInfoManager.get().userNameOrDef

    /**
     * 获取当前登录的学校id
     */
    val schoolId: Long
        get() = getUser()?.schoolId ?: CoreUserInfoManager.get().schoolIdOrDef

    /**
     * 获取当前登录的学校名称
     */
    val schoolName: String
        get() = getUser()?.schoolName ?: CoreUserInfoManager.get().schoolNameOrDef

    fun getSchoolNameOrDef(defSchoolName: String = ""): String {
        return ValueUtil.warpDef(schoolName, defSchoolName)
    }

    /**
     * 获取用户类型 1:学生
     */
    fun getUserType(): Int {
        // Three-level fallback: the stored user's type, then the core module's type, then 1.
        // isStudent does not use this fallback; it reads only the stored user.
        return getUser()?.userType ?: CoreUserInfoManager.get().userType ?: 1
    }

    /**
     * 获取用户班级id
     */
    val listClassId: ArrayList<String>
        get() {
            val listClassId = ArrayList<String>()
            (getUser()?.classInfo ?: ArrayList()).let {
                it.forEach {
                    // A null classId becomes an empty string, so the list keeps one entry per
                    // class in the same order as listClass.
                    listClassId.add(it.classId ?: "")
                }
            }
            return listClassId
        }

    /**
     * 获取第一个班级id
     */
    fun getFirstClassId(): String {
        // The returns inside let leave getFirstClassId directly. An empty or missing class list
        // gives "".
        return (getUser()?.classInfo ?: ArrayList()).let {
            if (it.size > 0) {
                return it[0].classId ?: ""
            } else {
                return ""
            }
        }
    }

    /**
     * 获取第一个班级name
     */
    fun getFirstClassName(): String{
        return (getUser()?.classInfo ?: ArrayList()).let {
            if (it.size > 0) {
                return it[0].className ?: ""
            } else {
                return ""
            }
        }
    }

    /**
     * 获取用户班级id(以","分割)
     */
    fun getClassIdStr(): String {
        val listClassId = this.listClassId
        val str = StringBuffer()
        // Commas go only between entries: ids ["a","b"] give "a,b", and an empty list gives "".
        listClassId.forEachIndexed { index, s ->
            str.append(s)
            if (index != listClassId.size - 1) {
                str.append(",")
            }
        }
        return str.toString()
    }


    /**
     * 获取用户班级名称
     */
    fun getClassName(): String {
        val className = StringBuffer()
        (getUser()?.classInfo ?: ArrayList()).let {
            it.forEach {
                // Every name, including the last, is followed by three spaces, so classes A and B
                // give "A   B   ".
                className.append(it.className ?: "")
                className.append("   ")
            }
        }
        return className.toString()
    }

    /**
     * 获取用户班级
     */
    val listClass: ArrayList<ClassInfo>
        @JvmName("listClass") get() = getUser()?.classInfo ?: ArrayList()

    fun getListClass(): ArrayList<ClassInfo> = listClass

    fun getListClassCustom(action: ((ClassInfo) -> Unit)? = null): ArrayList<ClassInfo> {
        val listClass = arrayListOf<ClassInfo>()
        getListClass().forEach {
            // The action receives a copy of each entry, not the entry held by the user.
            val classInfo = it.copy()
            action?.invoke(classInfo)
            listClass.add(classInfo)
        }
        return listClass
    }

    /**
     * 获取用户年级
     */
    val grades: ArrayList<GradesInfo>
        @JvmName("grades") get() = getUser()?.grades ?: ArrayList()

    fun getGrades(): ArrayList<GradesInfo> = grades

    fun getGradesIds(): ArrayList<Int> {
        val listIds = arrayListOf<Int>()
        getGrades().forEach {
            // Entries with a null grade are skipped, so the result can be shorter than the grades
            // list.
            it.grade?.let { grades ->
                listIds.add(grades)
            }
        }
        return listIds
    }

    fun getYearsIds(): ArrayList<Int> {
        val listIds = arrayListOf<Int>()
        getGrades().forEach {
            // Null years are skipped, so positions need not match getGradesIds().
            it.year?.let { grades ->
                listIds.add(grades)
            }
        }
        return listIds
    }

    /**
     * 获取用户科目
     */
    val subjects: ArrayList<SubjectInfo>
        @JvmName("subjects") get() = getUser()?.subjects ?: ArrayList()

    fun getSubjects(): ArrayList<SubjectInfo> = subjects

    fun getSubjectsIds(): ArrayList<Int> {
        val listIds = arrayListOf<Int>()
        getSubjects().forEach {
            // Null subject ids are skipped.
            it.subject?.let { subject ->
                listIds.add(subject)
            }
        }
        return listIds
    }

    /**
     * 获取用户头像
     */
    val userAvatar: String
        get() = getUser()?.avatar ?: ""

    /**
     * 是否是老师
     */
    val isTeacher: Boolean
        /**
         * With no user loaded, isStudent is false, so this reports a teacher.
         */
        @JvmName("isTeacherValue") get() = !isStudent

    fun isTeacher(): Boolean = isTeacher

    /**
     * 是否是学生
     */
    val isStudent: Boolean
        /**
         * Comparing a nullable to 1 gives false when no user is loaded.
         */
        @JvmName("isStudentValue") get() = getUser()?.userType == 1

    fun isStudent(): Boolean = isStudent

    private fun buildUserKey(): String {
        return "key_save_user"
    }
}
