/*
 * Defaults schoolId to the UserInfoManager value, which is read each time an instance is built
 * without one.
 */
package com.xh.datacenter.common.api.params

import com.xh.datacenter.common.manager.UserInfoManager

data class CommonBrowseParams(
    val schoolId: Long = UserInfoManager.get().schoolId
)
