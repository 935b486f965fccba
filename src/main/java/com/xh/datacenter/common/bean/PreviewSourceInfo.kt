/*
 * Immutable pair of a file type code and a file address.
 */
package com.xh.datacenter.common.bean

data class PreviewSourceInfo(
    val fileType: Int,
    val fileUrl: String,  //文件地址
)
