/*
 * Bundles class entries with resource, school and user details, plus subject, library and grade
 * values that are nullable and so may be left unset.
 */
package com.xh.datacenter.common.api.params

import com.xh.datacenter.common.bean.ClassInfo

data class StudentCollectionParams(
    val classInfo: ArrayList<ClassInfo>,
    val resourceId: String,
    val resourceName: String,
    val resourceType: Int?,
    val schoolId: Long,
    val schoolName: String,
    val subject: Int?,
    val subjectName: String?,
    val libraryId: Long?,
    val libraryName: String?,
    val userId: Long,
    val userName: String,
    val grade: Int?,
    val gradeName: String?
)
