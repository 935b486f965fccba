// Stand-in for the school platform's broadcast receiver (com.xuehai.provider): turns the platform's
// broadcasts into BroadcastCallback calls.
package com.xuehai.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CPVDReceiver extends BroadcastReceiver {
    public static final String ACTION_SESSION_RESET = "com.xuehai.provider.action.SESSION_RESET";
    public static final String ACTION_RESOURCE_UPDATE = "com.xuehai.provider.action.RESOURCE_UPDATE";
    public static final String ACTION_APP_DATA_CLEARED = "com.xuehai.provider.action.APP_DATA_CLEARED";
    public static final String ACTION_LAUNCHER_LOGOUT = "com.xuehai.provider.action.LAUNCHER_LOGOUT";
    /** String extra of ACTION_RESOURCE_UPDATE: the code of the updated data. */
    public static final String EXTRA_DATA_CODE = "datacode";

    public abstract static class BroadcastCallback {
        public abstract void onSessionReset(Context context);

        public abstract void onResourceUpdate(String datacode);

        public abstract void onAppDataCleared();

        public abstract void onLauncherLogout();
    }

    private final BroadcastCallback callback;

    CPVDReceiver(BroadcastCallback callback) {
        this.callback = callback;
    }

    static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SESSION_RESET);
        filter.addAction(ACTION_RESOURCE_UPDATE);
        filter.addAction(ACTION_APP_DATA_CLEARED);
        filter.addAction(ACTION_LAUNCHER_LOGOUT);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case ACTION_SESSION_RESET:
                callback.onSessionReset(context);
                break;
            case ACTION_RESOURCE_UPDATE:
                callback.onResourceUpdate(intent.getStringExtra(EXTRA_DATA_CODE));
                break;
            case ACTION_APP_DATA_CLEARED:
                callback.onAppDataCleared();
                break;
            case ACTION_LAUNCHER_LOGOUT:
                callback.onLauncherLogout();
                break;
            default:
                break;
        }
    }
}
