// Stand-in for the school platform's log library (com.xh.logutils), on android.util.Log.
package com.xh.logutils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
