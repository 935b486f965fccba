/*
 * Immutable data class for one book's details: string identifiers and names, numeric codes, Long
 * creation and modification times, a label list and a distribution flag.
 */
package com.xh.datacenter.common.api.dto

/**
 * No field is nullable or defaulted, so every value must be supplied.
 */
data class LearningMapBookDetailsItem(
    val applicableYear: Int,
    val bookComplete: Int,//完整性
    val bookCoverUrl: String,
    val bookId: String,
    val bookName: String,
    val bookNature: Int,
    val bookSecurity: Int,  //书籍密级
    val bookType: Int,//书籍类型
    val comeOut: Int,
    val count: Int,
    val createTime: Long,
    val createUserId: Int,
    val entryMode: Int,
    val gradeId: Int,
    val hasResource: Int,
    val isDistribution: Boolean,
    val labelSet: List<String>,
    val libraryType: Int,
    val modifyTime: Long,
    val modifyUserId: Int,
    val publishStatus: Int,
    val remark: String,
    val resourceCount: Int,
    val schoolId: Int,
    val source: Int,
    val status: Int,
    val subjectId: Int,
    val textBookVersion: Int,
    val version: Int
)
