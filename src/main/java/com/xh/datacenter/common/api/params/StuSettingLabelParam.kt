/*
 * Groups label IDs, a resource ID and a student ID into one value object.
 */
package com.xh.datacenter.common.api.params

data class StuSettingLabelParam(
    var labelIds: ArrayList<String>,
    var resourceId: String,
    val studentId: Long
)
