package com.xh.datacenter.common.api.params

/**
 * <pre>
 *   desc   :获取分享数据列表参数
 * </pre>
 */
data class StudentShareDataParams(
    val classIds: ArrayList<String>?,
    val folderId: String?,
    var grade: Int?,
    var year: Int?,
    val subject: Int,
    val page: Int,
    val pageSize: Int,
    val sort: Int,
    val isTeacher: Boolean
)
