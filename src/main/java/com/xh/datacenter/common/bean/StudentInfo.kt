/*
 * Immutable student record in which every field is nullable, including the ids.
 */
package com.xh.datacenter.common.bean

data class StudentInfo(
    val classId: String?,
    val classType: Int?,
    val name: String?,
    val schoolId: String?,
    val studentNo: String?,
    val userId: String?
)
