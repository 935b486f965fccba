// Stand-in for the school platform core SDK's statistics ("bury") events (com.xh.xhcore): writes them to the log.
package com.xh.xhcore.common.statistic;

import android.util.Log;

import java.util.Map;

public class DataCollectionUtil {
    public static void setBury(String eventId, Map<String, ?> data) {
        Log.i("DataCollection", "bury " + eventId + " " + data);
    }
}
