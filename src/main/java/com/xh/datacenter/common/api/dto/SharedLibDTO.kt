/*
 * Groups the authorization output fields for a user, class, school, grade and subject.
 */
package com.xh.datacenter.common.api.dto

interface SharedLibDTO {
    data class AuthOutputDTO(
        val classId: String? = "",//教室Id
        val grade: Int? = -1,//年级
        val schoolId: Long? = -1,//学校id
        val subject: Int? = -1,
        val userId: Int? = -1,//用户id
        val yaer: Int? = -1
    )
}
