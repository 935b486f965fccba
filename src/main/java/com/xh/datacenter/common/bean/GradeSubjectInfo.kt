package com.xh.datacenter.common.bean

/**
 * Only year and yearName can change after construction, and changing them alters equals and
 * hashCode.
 */
data class GradeSubjectInfo(
    // 年级值
    val grade: Int?,
    // 年级名称
    val gradeName: String?,
    // 学校ID
    val schoolId: String?,
    // 学校名称
    val schoolName: String?,
    // 学科值
    val subject: Int?,
    // 学科名称
    val subjectName: String?,
    // 老师ID
    val userId: Int?,
    // 教师名称
    val userName: String?,
    var year: Int?,
    // 学年名称
    var yearName: String?
)
