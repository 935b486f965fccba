/*
 * Describes a new label, and type defaults to 1, a personal label.
 */
package com.xh.datacenter.common.api.params

data class CreateLabelParams(
    /** 创建人id **/
    val createUserId: Long,
    val ownerId: Long,
    /**标签类型 1、个人标签  2、组织标签 **/
    val type: Int = 1,
    val labelName: String
)
