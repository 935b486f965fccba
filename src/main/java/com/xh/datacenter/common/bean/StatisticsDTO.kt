/*
 * Four nullable statistics settings: a key and three URLs.
 */
package com.xh.datacenter.common.bean

data class StatisticsDTO(
    val arkKey: String?,
    val uploadUrl: String?,
    val visitorConfigURL: String?,
    val visitorDebugURL: String?
)
