// Stand-in for PlayerBase's BundlePool: hands out a fresh Bundle for an event.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public final class BundlePool {

    private BundlePool() {
    }

    public static Bundle obtain() {
        return new Bundle();
    }
}
