/*
 * Holds search filters and paging values; most filters are nullable, but schoolId, subjects, page
 * and pageSize must be given.
 */
package com.xh.datacenter.common.api.params

data class SearchMyResourceParams(
    val key: String?,
    val resourceType: String?,
    val libraryId: String?,
    val schoolId: Long,
    val grades: List<Int>?,
    val subjects: List<Int>,
    val years: List<Int>?,
    val labelId: String?,
    val page: Int,
    val pageSize: Int,
)
