/*
 * Carries the classes, resources and teacher name for a close request; closing time defaults to 0
 * and the other fields default to null.
 */
package com.xh.datacenter.common.api.params

import com.xh.datacenter.common.bean.ClassInfo

data class TeacherCloseFileParams(
    val classInfo: ArrayList<ClassInfo>,
    val resourceList: ArrayList<ResourceParams>,
    val teacherName: String,
    val closingTime: Long = 0,
    val publicStatus: Int? = null,
    val schoolId: String? = null,
    val schoolName: String? = null,
    val classId: String? = null

)
