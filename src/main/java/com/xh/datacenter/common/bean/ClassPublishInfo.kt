/*
 * Serializable record of a class's opening and closing times, plus public-setting text and status.
 */
package com.xh.datacenter.common.bean

import java.io.Serializable

data class ClassPublishInfo(
    val classId: String?,
    // 开通时间
    val openingTime: Long?,
    // 关闭时间
    val closingTime: Long?,
    val publicSettingText: String?,
    val publicSettingStatus: String?
) : Serializable
