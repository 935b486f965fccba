package com.xh.tingsd.commoncore.help

import android.app.Activity

/**
 * desc 屏幕相关
 */
object ScreenHelper {

    /**
     * Width of the activity's display in pixels.
     */
    @JvmStatic
    fun getScreenWidth(activity: Activity): Int {
        return activity.resources.displayMetrics.widthPixels
    }
}
