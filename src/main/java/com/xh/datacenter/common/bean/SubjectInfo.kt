package com.xh.datacenter.common.bean

/**
 * 学科信息
 */
data class SubjectInfo(
    /**
     * 学科
     */
    val subject: Int?,
    /**
     * 学科 文案
     */
    val subjectName: String?
)
