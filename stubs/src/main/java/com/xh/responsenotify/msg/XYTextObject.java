// Stand-in for the school messaging app's notification SDK: plain text content.
package com.xh.responsenotify.msg;

public class XYTextObject implements XYNotifyMessage.IMessageObject {
    public String content;
}
