/*
 * Holds folder id, public status and class id, all nullable but with no defaults, so each must be
 * passed.
 */
package com.xh.datacenter.common.api.params

data class TeacherPublicResControlParams(
    val folderId: String?, val publicStatus: Int?, val classId: String?
)
