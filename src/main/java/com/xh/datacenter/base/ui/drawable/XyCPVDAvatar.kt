/*
 * Maps a user id to one of six fixed avatar colors.
 */
package com.xh.datacenter.base.ui.drawable

import android.graphics.Color
import com.xuehai.provider.utils.CPVDAvatar

@Suppress("ktlint:standard:property-naming")
object XyCPVDAvatar : CPVDAvatar() {

    @JvmStatic
    val XY_COLOR_ARRAY = intArrayOf(
        Color.parseColor("#F7A08C"),
        Color.parseColor("#88B5FF"),
        Color.parseColor("#F6C86F"),
        Color.parseColor("#7CDA9C"),
        Color.parseColor("#D1B8FF"),
        Color.parseColor("#72DAEA")
    )

    @JvmStatic
    fun getColorByUserId(userId: Long): Int {
        // For id 7, 7 % 6 = 1 picks the second color, and the choice repeats every six ids.
        val offset = userId % XY_COLOR_ARRAY.size
        return XY_COLOR_ARRAY[offset.toInt()]
    }
}
