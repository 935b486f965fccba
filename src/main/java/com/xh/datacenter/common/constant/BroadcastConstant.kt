/*
 * Holds broadcast action strings for refreshing the teacher UI and shared data.
 */
package com.xh.datacenter.common.constant

class BroadcastConstant {
    companion object {
        const val ACTION_REFRESH_TEACHER_UI = "com.datacenter_refresh_teacher_ui"
        const val ACTION_REFRESH_SHARE_DATE = "com.datacenter_refresh_share_data"
    }
}
