/*
 * Holds class IDs, a teacher ID, and page and size values.
 */
package com.xh.datacenter.common.api.params

data class StudentNoticeParams(
    val classIds: List<String>,
    val page: Int,
    val size: Int,
    val teacherId: String,
)
