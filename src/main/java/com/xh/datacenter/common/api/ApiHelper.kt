/*
 * Builds the shared request parameter map for a resource, merging its id, library, grade and
 * subject with the signed-in user's school and user ids.
 */
package com.xh.datacenter.common.api

import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.manager.UserInfoManager

object ApiHelper {
    fun createCommonParams(info: ResourceInfo): HashMap<String, Any?> {
        val manager = UserInfoManager.get()
        // The map allows null values, so missing resource fields are sent as null.
        return hashMapOf(
                "resourceId" to info.safeId,
                "libraryId" to info.libraryId,
                "grade" to info.grade,
                "subject" to info.subject,
                "schoolId" to manager.schoolId,
                "userId" to manager.userId
        )
    }
}
