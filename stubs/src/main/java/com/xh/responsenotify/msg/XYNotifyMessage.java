// Stand-in for the school messaging app's notification SDK: a notification from an app.
package com.xh.responsenotify.msg;

public class XYNotifyMessage {

    /** The content a notification carries. */
    public interface IMessageObject {
    }

    public final String packageName;
    public final IMessageObject messageObject;
    public String appName;
    public String iconUrl;

    public XYNotifyMessage(String packageName, IMessageObject messageObject) {
        this.packageName = packageName;
        this.messageObject = messageObject;
    }
}
