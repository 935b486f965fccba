/*
 * Pairs a student id with a label name.
 */
package com.xh.datacenter.common.api.params

data class StuCreateLabelParams(val studentId: Long, val labelName: String)
