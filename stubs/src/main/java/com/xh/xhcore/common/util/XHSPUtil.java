// Stand-in for the school platform core SDK's key-value store (com.xh.xhcore), on SharedPreferences.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHSPUtil {
    public static void put(String key, String value) {
        if (key == null) return;
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return key == null ? null : sp().getString(key, null);
    }

    private static SharedPreferences sp() {
        return XhBaseApplication.mContext.getSharedPreferences("xh_sp", Context.MODE_PRIVATE);
    }
}
