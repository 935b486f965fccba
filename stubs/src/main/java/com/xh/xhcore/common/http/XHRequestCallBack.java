// Stand-in for the school platform core SDK's request callbacks (com.xh.xhcore).
package com.xh.xhcore.common.http;

public interface XHRequestCallBack {
    abstract class HttpCallBack<T> {
        public abstract void success(T response);

        public abstract void failed(int returnCode, String errMsg);
    }
}
