/*
 * Pairs a label name with the id of the updating user.
 */
package com.xh.datacenter.common.api.params

data class EditLabelParams(
    val updateUserId:Long,
    val labelName:String
)
