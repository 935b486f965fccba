/*
 * A grade option with a default marker and a mutable school year.
 */
package com.xh.datacenter.common.bean

data class GradesInfo(
    // 年级值
    val grade: Int?,
    // 是否默认
    val isDefault: Int?,
    // 年级名称
    val gradeName: String?,
    var year: Int?,
    // 学年名称
    var yearName: String?
)
