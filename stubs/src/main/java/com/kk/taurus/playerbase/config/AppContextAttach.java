// Stand-in for PlayerBase's AppContextAttach: holds the application context given to PlayerLibrary.init.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public final class AppContextAttach {

    private static Context sContext;

    private AppContextAttach() {
    }

    static void attach(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
