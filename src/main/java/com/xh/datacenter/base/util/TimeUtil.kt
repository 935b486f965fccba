/*
 * Formats a millisecond timestamp or a Joda DateTime as a date plus 12-hour time with an AM/PM
 * marker, returning an empty string for null.
 */
package com.xh.datacenter.base.util

import org.joda.time.DateTime

object TimeUtil {
    /**
     * Pattern gives year-month-day, then the marker, hour without leading zero and minutes.
     */
    private const val FORMAT_PM_AND_AM = "yyyy-MM-dd a h:mm"
    fun getFormat12(time: Long?): String {
        if (time != null) {
            return DateTime(time).toString(FORMAT_PM_AND_AM)
        }
        return ""
    }

    fun getFormat12(dateTime: DateTime?): String {
        if (dateTime != null) {
            return dateTime.toString(FORMAT_PM_AND_AM)
        }
        return ""
    }
}
