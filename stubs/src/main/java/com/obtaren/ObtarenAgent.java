// Stand-in for the analytics SDK's agent (com.obtaren): writes each call to android.util.Log.
package com.obtaren;

import android.content.Context;
import android.util.Log;

public class ObtarenAgent {
    private static final String TAG = "ObtarenAgent";

    public static void identify(Context context, String userId) {
        Log.i(TAG, "identify " + userId);
    }

    /**
     * The config is ignored here and only a log line is written, unlike the SDK, which starts with
     * those settings.
     */
    public static void init(Context context, ObtarenConfig config) {
        Log.i(TAG, "init");
    }

    public static void registerSuperProperty(Context context, String key, Object value) {
        Log.i(TAG, "registerSuperProperty " + key + "=" + value);
    }

    public static void setUploadURL(Context context, String url) {
        Log.i(TAG, "setUploadURL " + url);
    }

    public static void setVisitorDebugURL(Context context, String url) {
        Log.i(TAG, "setVisitorDebugURL " + url);
    }

    public static void setVisitorConfigURL(Context context, String url) {
        Log.i(TAG, "setVisitorConfigURL " + url);
    }
}
