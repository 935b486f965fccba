package com.xh.datacenter.common.api.params

/**
 *title:搜索教学资料
 *
 */

data class SearchTeachResourceParams(
    val classIds: MutableList<String>,
    val page: Int,
    val pageSize: Int,
    val resourceType: String?,
    val key: String?,
    val libraryId: String,
    val schoolId: Long,
    val labelId: String?
)
