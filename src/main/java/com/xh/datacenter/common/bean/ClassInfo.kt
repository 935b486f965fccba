/*
 * Class data behind IClassInfo; the provide methods map null fields to "" or 0, so callers get no
 * nulls.
 */
package com.xh.datacenter.common.bean

data class ClassInfo(
    val classId: String?,//班级id
    val className: String?,//班级name
    val classType: Int?,//班级类型，考虑到合班，1单班 2是合班
    var student: ArrayList<StudentInfo>? = null,
    var grade: Int? = null
) : IClassInfo {
    override fun provideClassId(): String {
        return classId ?: ""
    }

    override fun provideClassName(): String {
        return className ?: ""
    }

    override fun provideClassType(): Int {
        // The fallback 0 matches neither 1 (single) nor 2 (merged).
        return classType ?: 0
    }
}
