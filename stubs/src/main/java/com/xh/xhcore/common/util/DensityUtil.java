// Stand-in for the school platform core SDK's density helper (com.xh.xhcore).
package com.xh.xhcore.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.xh.xhcore.common.base.XhBaseApplication;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    private static DisplayMetrics metrics() {
        Resources res = XhBaseApplication.mContext != null ? XhBaseApplication.mContext.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }
}
