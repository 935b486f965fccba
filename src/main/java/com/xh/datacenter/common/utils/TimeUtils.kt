/*
 * Formats and parses dates with SimpleDateFormat in the default locale, builds short duration and
 * expiry-countdown strings, and uses Joda LocalDate for day-based calculations relative to today.
 * Each call creates its own formatter, so calls on different threads never share a
 * SimpleDateFormat. The parse and format helpers catch errors and return null or the Date's own
 * toString instead of throwing.
 */
package com.xh.datacenter.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.LocalDate

object TimeUtils {

    /**
     * @param pattern yyyy年MM月dd日 HH:mm
     */
    fun longToString1(time: Long, pattern: String = "yyyy年MM月dd日 HH:mm"): String {
        // Differs from longToString only in its default pattern, which uses Chinese year, month
        // and day markers.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date(time))
    }

    fun longToString(time: Long, pattern: String = "yyyy-MM-dd HH:mm"): String {
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date(time))
    }

    fun stringToDate(time: String?, pattern: String = "yyyy-MM-dd HH:mm"): Date? {
        return runCatching {
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            // A null time, or text that does not match pattern, throws inside runCatching, so the
            // result is null.
            sdf.parse(time)
        }.getOrNull()
    }

    fun dateToString(date: Date, pattern: String = "yyyy-MM-dd HH:mm"): String {
        // An invalid pattern throws here, and the caught failure falls back to date.toString().
        return runCatching {
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            sdf.format(date)
        }.getOrElse { date.toString() }
    }

    /**
     * The input is in seconds. Values under 60 print as, for example, "45''", and negative values
     * print unchanged.
     */
    fun getDurationTime(duration: Long): String {
        var second = duration
        if (second < 60) {
            return "$second''"
        }
        // For example, 125 seconds gives min 2 and second 5, which prints as "2'05''".
        val min = TimeUnit.SECONDS.toMinutes(second)
        second = TimeUnit.SECONDS.toSeconds(second) % 60
        val sb = StringBuilder()
        if (min != 0L) {
            sb.append(min).append("'")
        }
        sb.append(String.format(Locale.getDefault(), "%02d", second)).append("''")
        return sb.toString()
    }

    fun getCloseTimeStr(time: Long): String {
        // The input is remaining milliseconds. A year is a fixed 365 days, and the L suffix keeps
        // this product in Long range.
        val year = 365 * 24 * 3600 * 1000L
        return when {
            time >= year -> {
                val s = time / year
                // More than three whole years gives an empty string, so 4 years shows nothing
                // while 3 shows "3年后失效".
                if (s > 3) {
                    ""
                } else {
                    "${s}年后失效"
                }
            }
            // Whole days are truncated, so 2.5 days gives "2天后失效".
            time >= 24 * 3600 * 1000 -> {
                val s = time / (24 * 3600 * 1000)
                "${s}天后失效"
            }
            else -> {
                // Under a day, 90 minutes splits into 1 hour and 30 minutes and gives "1时30分钟后失效".
                // Anything under one minute, including zero or negative time, gives "1分钟内失效".
                val s = TimeUnit.MILLISECONDS.toHours(time)//h
                val s1 = TimeUnit.MILLISECONDS.toMinutes(time - TimeUnit.HOURS.toMillis(s))//m
                when {
                    s > 0 -> {
                        "${s}时${s1}分钟后失效"
                    }
                    s1 >= 1 -> {
                        "${s1}分钟后失效"
                    }
                    else -> {
                        "1分钟内失效"
                    }
                }
            }
        }
    }

    /**
     * 获取多少天后的时间
     */
    fun getPlusMilliseconds(days: Int): Long {
        val startTime = LocalDate.now()
        val isTime = startTime.plusDays(days)
        // LocalDate.toDate gives the start of that day in the default time zone, so the result is
        // midnight of the day that is days away from today, not the current time plus days.
        return isTime.toDate().time
    }

    fun getDayOfWeek(dayOfWeek: Int): Long {
        val startTime = LocalDate.now()
        // withDayOfWeek takes ISO values from 1 (Monday) to 7 (Sunday) and stays within the
        // current week, so it may return a past date. Values outside that range throw.
        val isTIme = startTime.withDayOfWeek(dayOfWeek)
        return isTIme.toDate().time
    }

    /**
     * 判断当前时间是否为当年
     */
    fun checkIsCurrentYear(time: Date): Boolean {
        // Compares calendar years in the default time zone and ignores the month and day.
        val year = LocalDate(time).year
        val currentYear = LocalDate.now().year
        return year == currentYear
    }
}
