/*
 * Remembers the last selected class id for each user in the MapKvHelper key-value store.
 */
package com.xh.datacenter.common.helper

import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.help.MapKvHelper

object DefaultPublicHelper {

    fun getClassId(): String {
        // Returns an empty string when nothing has been saved for the current user.
        return MapKvHelper.getString(buildKey(), "")
    }

    fun saveClassId(classId: String) {
        MapKvHelper.put(buildKey(), classId)
    }

    private fun buildKey(): String {
        // The user id prefix keeps accounts on one device from sharing a class id.
        return "${UserInfoManager.get().userId}_last_class_id"
    }

}
