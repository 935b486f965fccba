// Stand-in for the user-event log SDK's settings (com.appgole.analytics).
package com.appgole.analytics;

public class EventConfig {
    private final boolean enable;
    private final boolean debug;
    private final String userId;
    private final String logPath;

    public EventConfig(boolean enable, boolean debug, String userId, String logPath) {
        this.enable = enable;
        this.debug = debug;
        this.userId = userId;
        this.logPath = logPath;
    }

    @Override
    public String toString() {
        return "enable=" + enable + " debug=" + debug + " userId=" + userId + " logPath=" + logPath;
    }
}
