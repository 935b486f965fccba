// Stand-in for the school platform's open-API SDK (sharing to its messaging app). The messaging app
// is not installed here: a request is accepted and answered with errorCode 0 on the main thread.
package com.xuehai.open.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.xuehai.open.base.BaseRequest;
import com.xuehai.open.base.BaseResponse;

public class XHAPIFactory {

    public static IXHAPI createXHAPI(Activity activity) {
        return new IXHAPI() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private IXHAPIEventHandler handler;

            @Override
            public void setEventHandler(IXHAPIEventHandler eventHandler) {
                handler = eventHandler;
            }

            @Override
            public boolean request(BaseRequest request) {
                main.post(() -> {
                    if (handler != null) {
                        handler.onResponse(new BaseResponse());
                    }
                });
                return true;
            }

            @Override
            public void detach() {
                handler = null;
            }
        };
    }
}
