// Stand-in for the school platform core SDK's device helper (com.xh.xhcore).
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XHDeviceUtil {
    /** A random id made on first use and kept in the app's preferences. */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xh_device", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
