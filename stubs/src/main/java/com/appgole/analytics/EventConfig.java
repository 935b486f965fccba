// Stand-in for the user-event log SDK's settings (com.appgole.analytics): events go to android.util.Log,
// so the values are not kept.
package com.appgole.analytics;

public class EventConfig {
    public EventConfig(boolean enable, boolean debug, String userId, String logPath) {
    }
}
