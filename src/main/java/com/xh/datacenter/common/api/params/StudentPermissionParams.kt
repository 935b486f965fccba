/*
 * Pairs class IDs with nullable library, grade, subject, school and book values.
 */
package com.xh.datacenter.common.api.params

data class StudentPermissionParams(
    val classIds: ArrayList<String>,
    val libraryId: Long?,
    val grade: Int?,
    val subject: Int?,
    val schoolId: String?,
    val bookId: String?
)
