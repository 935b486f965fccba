/*
 * Describes one indexed resource group and resolves file names for its resources.
 */
package com.xh.datacenter.common.api.dto

import com.xh.datacenter.common.bean.ResourceInfo

data class ProblemResource(
    val groupId: String? = null,
    val groupIndex: Int,
    val groupName: String? = null,
    val resourceList: List<String>? = null,
    val resourceIdNameMap: Map<String, String>? = null
) {
    fun mock(): ProblemResource = this.copy(resourceList = null)
    fun getFileName(resourceInfo: ResourceInfo): String {
        // Mapped name wins over resourceInfo.name; if both are null the result is an empty string.
        val realFileName = resourceIdNameMap?.get(resourceInfo.id)
        return if (realFileName != null) realFileName else resourceInfo.name ?: ""
    }
}
