// Stand-in for the school platform's open-API SDK (sharing to its messaging app): an image, given by path.
package com.xuehai.open.msg;

public class XHImageObject implements XHMediaMessage.IMediaObject {
    public String imagePath;
}
