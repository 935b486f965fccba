/*
 * Pairs a page number and page size with a list of class ids.
 */
package com.xh.datacenter.common.api.params

data class TeacherPublicFileLinkParams(
    val pageNum: Int,
    val pageSize: Int,
    val classIds: ArrayList<String>
)
