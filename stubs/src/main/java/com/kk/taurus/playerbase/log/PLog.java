// Stand-in for PlayerBase's PLog: debug logging switched by LOG_OPEN.
package com.kk.taurus.playerbase.log;

import android.util.Log;

public final class PLog {

    public static boolean LOG_OPEN = false;

    private PLog() {
    }

    public static void d(String tag, String msg) {
        if (LOG_OPEN) {
            Log.d(tag, msg);
        }
    }
}
