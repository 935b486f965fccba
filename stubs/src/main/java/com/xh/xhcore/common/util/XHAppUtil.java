// Stand-in for the school platform core SDK's app helper (com.xh.xhcore).
package com.xh.xhcore.common.util;

import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHAppUtil {
    public static String getPackageName() {
        return XhBaseApplication.mContext.getPackageName();
    }

    /** Ends the app's process (under Robolectric the kill is only recorded). */
    public static void killAllProcess() {
        Process.killProcess(Process.myPid());
    }
}
