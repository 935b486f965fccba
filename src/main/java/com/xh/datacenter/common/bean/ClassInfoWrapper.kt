/*
 * Pairs a class record with a selection flag that defaults to unchecked.
 */
package com.xh.datacenter.common.bean

data class ClassInfoWrapper(val info: ClassInfo, val isChecked: Boolean = false)
