// Stand-in for the school platform's provider registration (com.xuehai.provider): registers the app's
// receiver for the platform's broadcasts.
package com.xuehai.provider.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class CPVDManager {
    private static CPVDReceiver receiver;

    public static synchronized void registerCPVD(Application application, String appId, CPVDReceiver.BroadcastCallback callback) {
        receiver = new CPVDReceiver(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, CPVDReceiver.filter(), Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, CPVDReceiver.filter());
        }
    }

    public static synchronized void unRegisterCPVD(Context context) {
        if (receiver == null) return;
        context.getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
    }
}
