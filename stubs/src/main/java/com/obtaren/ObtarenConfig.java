// Stand-in for the analytics SDK's settings (com.obtaren): keeps the values for the log.
package com.obtaren;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObtarenConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setAppKey(String appKey) {
        values.put("appKey", appKey);
    }

    public void setAutoProfile(boolean on) {
        values.put("autoProfile", on);
    }

    public void setAutoInstallation(boolean on) {
        values.put("autoInstallation", on);
    }

    public void setEncryptType(EncryptEnum type) {
        values.put("encryptType", type);
    }

    public void setAllowTimeCheck(boolean on) {
        values.put("allowTimeCheck", on);
    }

    public void setMaxDiffTimeInterval(long seconds) {
        values.put("maxDiffTimeInterval", seconds);
    }

    public void setAutoHeatMap(boolean on) {
        values.put("autoHeatMap", on);
    }

    public void setAutoTrackPageView(boolean on) {
        values.put("autoTrackPageView", on);
    }

    public void setAutoTrackFragmentPageView(boolean on) {
        values.put("autoTrackFragmentPageView", on);
    }

    public void setAutoTrackClick(boolean on) {
        values.put("autoTrackClick", on);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
