/*
 * Formats a duration in seconds as zero-padded minutes and seconds.
 */
package com.xh.tingsd.mediaplayer.helper

import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeHelper {

    /**
     * 秒转换分钟和秒数
     */
    fun getDurationTime(duration: Long):String {
        val minutes: Long = TimeUnit.SECONDS.toMinutes(duration)
        val seconds: Long = TimeUnit.SECONDS.toSeconds(duration)%60
        // For example, 125 gives "02'05''". Minutes are not capped, so 6000 gives "100'00''".
        return String.format(Locale.getDefault(),"%02d",minutes)+"'"+String.format(Locale.getDefault(),"%02d",seconds)+"''"
    }
}
