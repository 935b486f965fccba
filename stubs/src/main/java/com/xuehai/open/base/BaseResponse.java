// Stand-in for the school platform's open-API SDK (sharing to its messaging app): an answer
// (errorCode 0 = done, -1 = failed, -2 = cancelled, -3 = not supported).
package com.xuehai.open.base;

public class BaseResponse {
    public int errorCode;
    public String errorStr;
}
