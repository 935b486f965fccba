// Stand-in for the school messaging app's notification SDK: card content (title, texts, thumbnail, action).
package com.xh.responsenotify.msg;

public class XYCompositeObject implements XYNotifyMessage.IMessageObject {
    public String action;
    public String dataUri;
    public String title;
    public String firstDescription;
    public String secondDescription;
    public String thumbData;
}
