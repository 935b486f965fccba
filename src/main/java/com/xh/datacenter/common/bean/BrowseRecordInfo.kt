/*
 * Holds one user's browse record for a class and formats its time fields for display, showing
 * blank text when a value is null or zero.
 */
package com.xh.datacenter.common.bean

import com.xh.datacenter.common.utils.TimeUtils

data class BrowseRecordInfo(
    val className: String,//班级
    val lastBrowseTime: Long?,//最后浏览时间，时间戳
    val totalBrowseTime: Long?,//浏览总时长，以毫秒为单位
    val userId: String?, //用户id
    val userName: String?,//用户
    val viewStatus: Int?//是否查看 0否 1是
) {
    //是否浏览过
    fun isLook(): Boolean {
        return viewStatus == 1
    }

    fun getTotalBrowseTimeStr(): String {
        // Zero counts as missing, so a record with no viewing shows blank instead of a zero
        // duration.
        return if (totalBrowseTime == null || totalBrowseTime == 0L) {
            ""
        } else {
            TimeUtils.getDurationTime(totalBrowseTime)
        }
    }

    fun getLastBrowseTimeStr(): String {
        return if (lastBrowseTime == null || lastBrowseTime == 0L) {
            ""
        } else {
            TimeUtils.longToString(lastBrowseTime, "yyyy-MM-dd HH:mm:ss")
        }
    }
}
