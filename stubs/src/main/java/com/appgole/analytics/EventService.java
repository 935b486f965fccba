// Stand-in for the user-event log SDK (com.appgole.analytics): writes each event to android.util.Log.
package com.appgole.analytics;

import android.app.Application;
import android.util.Log;

public class EventService {
    private static final String TAG = "EventService";

    public static void init(Application application, EventConfig config) {
        Log.i(TAG, "init");
    }

    public static void customEvent(int eventType, String eventMsg) {
        Log.i(TAG, "event " + eventType + " " + eventMsg);
    }
}
