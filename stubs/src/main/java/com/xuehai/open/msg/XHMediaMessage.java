// Stand-in for the school platform's open-API SDK (sharing to its messaging app): a media message.
package com.xuehai.open.msg;

public class XHMediaMessage {

    /** The content a media message carries. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
