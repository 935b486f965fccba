// Stand-in for the school platform's open-API SDK (sharing to its messaging app): the send request.
package com.xuehai.open.msg;

import com.xuehai.open.base.BaseRequest;

public class SendMessageToXH {

    public static class Req extends BaseRequest {
        public XHMediaMessage message;
    }
}
