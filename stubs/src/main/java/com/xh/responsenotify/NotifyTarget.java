// Stand-in for the school messaging app's notification SDK: who a notification goes to.
package com.xh.responsenotify;

public class NotifyTarget {
    public final String type;
    public final String id;

    public NotifyTarget(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
