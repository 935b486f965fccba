package com.xh.tingsd.commoncore.help

import android.os.SystemClock
import java.util.concurrent.TimeUnit

/**
 * desc 时间间隔控制：间隔内只允许一次
 * @param initialTime 间隔时长
 */
class TimeIntervalHelper(initialTime: Long, unit: TimeUnit) {

    private val intervalMillis = unit.toMillis(initialTime)

    /**
     * Time of the last accepted call; the first call is always accepted.
     */
    private var lastTime = -1L

    /**
     * True when at least the interval has passed since the last accepted call, e.g. with 500 ms
     * calls at 0, 300 and 600 ms give true, false, true.
     */
    @Synchronized
    fun canDo(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastTime >= 0 && now - lastTime < intervalMillis) return false
        lastTime = now
        return true
    }
}
