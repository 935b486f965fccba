/*
 * Shortens a list of names to fit a pixel width by dropping whole trailing names instead of
 * cutting one in the middle. The joined text is measured with TextUtils.ellipsize at the end;
 * while it overflows, everything from the last separator before the ellipsis point is removed, the
 * suffix is appended, and the text is measured again.
 */
package com.xh.datacenter.common.helper

import android.text.TextPaint
import android.text.TextUtils

object EllipsizeHelper {

    /**
     * Items are converted with map first, and a null or empty list gives an empty string.
     */
    fun <T> List<T>?.ellipsize(
        width: Float,
        paint: TextPaint,
        separator: String = ",",
        suffix: String = "",
        map: (T) -> String = { it.toString() }
    ): CharSequence {
        if (this == null || isEmpty()) {
            return ""
        }
        val list = this.map(map)
        return ellipsize(width, paint, list, separator, suffix = suffix)
    }

    fun ellipsize(
        width: Float,
        paint: TextPaint,
        names: List<String>,
        separator: String = ",",
        prefix: String = "",
        suffix: String = ""
    ): CharSequence {
        if (names.isEmpty()) {
            return ""
        }
        val builder = names.joinTo(StringBuilder(), separator = separator, prefix = prefix, postfix = "")
        var cs: CharSequence = ""
        var start = 0
        // Drop trailing names one by one until the joined text fits the width
        while (true) {
            val (ellipsized, ellipsisStart, end) = ellipsize(builder, width, paint)
            cs = ellipsized
            start = ellipsisStart
            // A start and end of zero mean no ellipsis was needed, so the text fits as it is.
            if (start == end && start == 0) {
                return cs
            }
            // The search runs backwards from the ellipsis start, so only visible separators count;
            // for "alpha,beta,gamma" cut at 8, the comma at 5 is found and the text is trimmed to
            // "alpha" plus the suffix.
            val last = cs.lastIndexOf(separator, start)
            if (last < 0) {
                // No separator left means even the first name overflows, so a character-level cut
                // follows.
                break
            }
            builder.delete(last, builder.length)
            builder.append(suffix)
        }
        // Cuts before the ellipsis, leaving room for the suffix; if nothing remains, an empty
        // string is returned.
        val lastIndex = start - suffix.length
        builder.clear()
        return if (lastIndex > 0) {
            builder.append(cs, 0, lastIndex)
            builder.append(suffix)
            builder
        } else {
            ""
        }
    }

    private fun ellipsize(cs: CharSequence, width: Float, paint: TextPaint): Triple<CharSequence, Int, Int> {
        var start = 0
        var end = 0
        // TextUtils calls this callback during ellipsize, so start and end are set before the
        // Triple is built.
        val callback = TextUtils.EllipsizeCallback { ellipsisStart, ellipsisEnd ->
            start = ellipsisStart
            end = ellipsisEnd
        }
        val cs = TextUtils.ellipsize(
            cs,
            paint,
            width,
            TextUtils.TruncateAt.END,
            false,
            callback
        )
        return Triple(cs, start, end)
    }

}
