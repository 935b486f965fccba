// Stand-in for the school platform's open-API SDK (sharing to its messaging app): a request.
package com.xuehai.open.base;

public abstract class BaseRequest {
    public String packageName;
    public long userId;
    public String targetApp;
}
