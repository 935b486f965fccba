// Stand-in for PlayerBase's TimeUtil: formats play times, "mm:ss" or "HH:mm:ss" when the
// duration reaches an hour.
package com.kk.taurus.playerbase.utils;

import java.util.Locale;

public final class TimeUtil {

    private static final String FORMAT_HOUR = "%02d:%02d:%02d";
    private static final String FORMAT_MINUTE = "%02d:%02d";

    private TimeUtil() {
    }

    public static String getFormat(int durationMs) {
        return durationMs >= 3_600_000 ? FORMAT_HOUR : FORMAT_MINUTE;
    }

    public static String getTime(String format, int timeMs) {
        int seconds = Math.max(0, timeMs) / 1000;
        if (FORMAT_HOUR.equals(format)) {
            return String.format(Locale.US, format, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, FORMAT_MINUTE, seconds / 60, seconds % 60);
    }
}
