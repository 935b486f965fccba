/*
 * Carries one problem's identity, index and its grouped resource lists.
 */
package com.xh.datacenter.common.api.dto

data class MapInfoDto(
    val problemId: String? = null,
    val problemIndex: Int,
    val problemName: String? = null,
    val problemResourceList: List<ProblemResource>? = null
)
