/*
 * Holds one resource entry; isSelected defaults to 2, and each instance gets its own new empty
 * listChildId.
 */
package com.xh.datacenter.common.api.params

data class ResourceParams(
    val isdir: Int,
    val parentId: String,
    val resourceId: String,
    val fileNum: Int,
    val isSelected: Int = 2,
    val listChildId: ArrayList<String> = ArrayList()
)
