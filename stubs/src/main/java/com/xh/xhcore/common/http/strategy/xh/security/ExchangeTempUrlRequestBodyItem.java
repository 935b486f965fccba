// Stand-in for the school platform core SDK's temp-URL exchange request item (com.xh.xhcore), sent as JSON.
package com.xh.xhcore.common.http.strategy.xh.security;

public class ExchangeTempUrlRequestBodyItem {
    private final String url;
    private final String conditions;
    private final String sign;
    private final int expireTime;

    public ExchangeTempUrlRequestBodyItem(String url, String conditions, String sign, int expireTime) {
        this.url = url;
        this.conditions = conditions;
        this.sign = sign;
        this.expireTime = expireTime;
    }
}
