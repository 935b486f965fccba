// Stand-in for the school platform's usage-control SDK: its sync service (nothing to sync here).
package com.xuehai.service.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
