// Stand-in for the school platform's open-API SDK (sharing to its messaging app): the API handle.
package com.xuehai.open.api;

import com.xuehai.open.base.BaseRequest;

public interface IXHAPI {
    void setEventHandler(IXHAPIEventHandler handler);

    /** Returns whether the request was sent; its answer comes later through the handler. */
    boolean request(BaseRequest request);

    void detach();
}
