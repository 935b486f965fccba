// Stand-in for MMKV (its native library cannot load on the JVM): the app only initializes it.
package com.tencent.mmkv;

import android.content.Context;

public class MMKV {

    /** Returns the root folder of the store. */
    public static String initialize(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + "/mmkv";
    }
}
