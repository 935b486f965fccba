// Stand-in for the school platform core SDK's download-security service address (com.xh.xhcore).
// A bare path: XHRequestProxy sends it to datacenter.server / DATACENTER_SERVER as read at the request.
package com.xh.xhcore.common.http.strategy.xh.security;

public class DownloadSecurityUtil {
    public static final String EXCHANGE_TEMP_URL_SERVER = "/api/v1/security/temp-url";
}
