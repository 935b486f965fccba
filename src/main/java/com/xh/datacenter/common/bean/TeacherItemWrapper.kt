/*
 * Pairs a teacher with a mutable selection flag that starts unchecked.
 */
package com.xh.datacenter.common.bean

data class TeacherItemWrapper(val info: TeacherItemInfo, var isChecked: Boolean = false)
