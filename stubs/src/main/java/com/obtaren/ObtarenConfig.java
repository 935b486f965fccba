// Stand-in for the analytics SDK's settings (com.obtaren): nothing is collected or sent here, so the
// values are not kept.
package com.obtaren;

public class ObtarenConfig {
    public void setAppKey(String appKey) {
    }

    public void setAutoProfile(boolean on) {
    }

    public void setAutoInstallation(boolean on) {
    }

    public void setEncryptType(EncryptEnum type) {
    }

    public void setAllowTimeCheck(boolean on) {
    }

    public void setMaxDiffTimeInterval(long seconds) {
    }

    public void setAutoHeatMap(boolean on) {
    }

    public void setAutoTrackPageView(boolean on) {
    }

    public void setAutoTrackFragmentPageView(boolean on) {
    }

    public void setAutoTrackClick(boolean on) {
    }
}
