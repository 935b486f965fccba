/*
 * Paged query parameters: student, school, class ids, an optional folder id, and sort.
 */
package com.xh.datacenter.common.api.params

data class PublicTeacherResParams(
    val studentId:String,
    val schoolId:Long,
    val currFolderId:String?,
    val classIds:ArrayList<String>,
    val page:Int,
    val size:Int,
    val sort:Int
)
