/*
 * Immutable pair of a resource's id and full path, both nullable.
 */
package com.xh.datacenter.common.bean

data class ResourceDetailInfo(
    val fullPath: String?,
    val id: String?,
)
