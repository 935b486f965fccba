/*
 * Wraps a list of nested entries, each pairing a nullable libraryId with a nullable resourceId.
 */
package com.xh.datacenter.common.api.params

data class ResourceDetailParams(val resources: List<CreatorDTO>) {
    data class CreatorDTO(
        val libraryId: Long?,
        val resourceId: String?
    )
}
