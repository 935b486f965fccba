package com.xh.datacenter.common.bean

/**
 * 学科信息
 */
data class SubjectItemInfo(
	/**
	 * 学科
	 */
	val subject: Int?,
	/**
	 * 学科 文案
	 */
	val subjectName: String?,
	/**
	 * 是否已经选择
	 */
	val isChecked: Boolean
)
