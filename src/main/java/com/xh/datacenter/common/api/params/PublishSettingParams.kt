/*
 * Groups two Long times, a user name, ClassInfo targets, folder ids and ResourceParams entries
 * into one data value.
 */
package com.xh.datacenter.common.api.params

import com.xh.datacenter.common.bean.ClassInfo

/**
 * schoolId and schoolName are nullable but default to empty strings, while publicStatus and
 * classId default to null.
 */
data class PublishSettingParams constructor(
    val closingTime: Long,
    val openTime: Long,
    val userName: String,
    val publicObject: List<ClassInfo>,
    val parentFolderIdList: ArrayList<String>,
    val resourceList: List<ResourceParams>,
    val leaveMessage: String = "",
    val publicStatus: Int? = null,
    val schoolId: String? = "",
    val schoolName: String? = "",
    val classId: String? = null,
)
