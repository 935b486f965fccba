// Stand-in for PlayerBase's PlayerLibrary: init keeps the application context for the players.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public final class PlayerLibrary {

    private PlayerLibrary() {
    }

    public static void init(Context context) {
        AppContextAttach.attach(context);
    }
}
