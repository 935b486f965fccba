// Stand-in for the school platform's open-API SDK (sharing to its messaging app): receives the answers.
package com.xuehai.open.api;

import com.xuehai.open.base.BaseRequest;
import com.xuehai.open.base.BaseResponse;

public interface IXHAPIEventHandler {
    void onRequest(BaseRequest request);

    void onResponse(BaseResponse response);
}
