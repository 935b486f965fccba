/*
 * Wraps a single list of resource id strings in one data class.
 */
package com.xh.datacenter.common.api.params

data class ResourceIdListRequest(
    val resourceIdList:List<String>
)
