/*
 * A grade with its subject list, checked flag and mutable school year.
 */
package com.xh.datacenter.common.bean

data class GradeItemInfo(
    val grade: Int?,
    val gradeName: String?,
    val isChecked: Boolean,
    val listSubject: ArrayList<SubjectItemInfo>,
    var year: Int?,
    var yearName: String?
)
