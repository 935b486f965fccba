/*
 * Resource list with total item and page counts, where the list may be null.
 */
package com.xh.datacenter.common.bean

data class ResourceInfoList(
    val list: List<ResourceInfo>?,
    val totalCount: Int,
    val totalPage: Int,
)
