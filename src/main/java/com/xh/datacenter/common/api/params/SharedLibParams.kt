/*
 * Groups three request shapes under one interface: saving with a list of class infos plus display
 * names, cancelling by ids, and a teacher search that takes classes, grades and years each as one
 * string.
 */
package com.xh.datacenter.common.api.params

import com.xh.datacenter.common.bean.ClassInfo

interface SharedLibParams {
    /**
     * Only school and user ids and names are non-null; grade, subject and year may be null.
     */
    data class AuthSaveParam(
        val classInfos: ArrayList<ClassInfo>,
        val grade: Int?,
        val gradeName: String?,
        val schoolId: Long,
        val schoolName: String,
        val subject: Int?,
        val subjectName: String?,
        val userId: Long,
        val userName: String,
        val year: Int?,
        val yearName: String?
    )

    data class AuthCancelParam(
        val classId: String?,
        val grade: Int?,
        val schoolId: Long,
        val subject: Int?,
        val userId: Long,
        val year: Int?
    )

    data class AuthSearchTeacherAllParam(
        val subject: Int?,
        val classIds: String,
        val grades: String?,
        val userId: Long,
        val schoolId: Long,
        val years: String
    )
}
