/*
 * Holds the resources to delete; public status and class id default to null.
 */
package com.xh.datacenter.common.api.params

data class TeacherDeleteFileParams(
    val resourceList: ArrayList<ResourceParams>,
    val publicStatus: Int? = null,
    val classId: String? = null

)
