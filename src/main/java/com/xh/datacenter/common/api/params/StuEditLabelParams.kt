/*
 * Carries the same two fields as the create request: student id and label name.
 */
package com.xh.datacenter.common.api.params

data class StuEditLabelParams(val studentId: Long, val labelName: String)
