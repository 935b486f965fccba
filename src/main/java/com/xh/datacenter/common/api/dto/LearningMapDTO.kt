/*
 * Holds an optional list of map entries and flattens the resource strings nested under each
 * entry's problem resources into one list.
 */
package com.xh.datacenter.common.api.dto

data class LearningMapDTO(
    val mapInfoDtoList: List<MapInfoDto>? = null,
) {
    // Distinct resources of all problems, in first-seen order
    fun getAllResourceList(): List<String> {
        // The set keeps insertion order and drops repeats, e.g. [a,b] then [b,c] gives [a,b,c].
        val allResourceList = mutableSetOf<String>()
        // A null at any level is skipped, so a null mapInfoDtoList yields an empty list.
        mapInfoDtoList?.let {
            for (mapInfoDto in it) {
                mapInfoDto.problemResourceList?.let {
                    for (problemResourceDto in it) {
                        problemResourceDto.resourceList?.let {
                            if (it.isNotEmpty()) {
                                allResourceList.addAll(it)
                            }
                        }
                    }
                }
            }
        }
        return allResourceList.toList()
    }
}
