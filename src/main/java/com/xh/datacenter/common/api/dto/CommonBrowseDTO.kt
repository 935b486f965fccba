/*
 * Describes a browse site entry with string start and end times, which setUp parses into Date
 * fields that inTime then checks a millisecond time against.
 */
package com.xh.datacenter.common.api.dto

import com.xh.datacenter.common.utils.TimeUtils

import java.io.Serializable
import java.util.Date

data class CommonBrowseDTO(
    val id: String? = null,
    val schoolId: String? = null,
    val siteName: String? = null,
    val url: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val isLong: Int? = null,
    val isShow: Int? = null,
    var _startTime: Date? = null,
    var _endTime: Date? = null
) : Serializable {

    /**
     * Must run before inTime, since inTime reads only the parsed Date fields.
     */
    fun setUp() {
        _startTime = TimeUtils.stringToDate(startTime)
        _endTime = TimeUtils.stringToDate(endTime)
    }

    /**
     * True only when the value is exactly 1; null or any other number gives false.
     */
    fun isLongReal(): Boolean {
        return isLong != null && 1 == isLong
    }

    fun isShowReal(): Boolean {
        return isShow != null && 1 == isShow
    }

    /**
     * Both bounds are exclusive: a missing start counts as 0 and a missing end as time + 1, so
     * with start 100 and end 200 only 101 to 199 pass.
     */
    fun inTime(time: Long): Boolean {
        val statTime = _startTime?.time ?: 0L
        val endTime = _endTime?.time ?: time + 1L
        return time in (statTime + 1) until endTime
    }
}
