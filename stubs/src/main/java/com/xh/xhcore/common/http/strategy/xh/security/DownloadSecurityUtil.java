// Stand-in for the school platform core SDK's download-security service address (com.xh.xhcore).
// The temp-URL exchange goes to the stand-in server when datacenter.server / DATACENTER_SERVER is set.
package com.xh.xhcore.common.http.strategy.xh.security;

public class DownloadSecurityUtil {
    private static final String PATH = "/api/v1/security/temp-url";

    public static final String EXCHANGE_TEMP_URL_SERVER = server() + PATH;

    private static String server() {
        String v = System.getProperty("datacenter.server");
        if (v == null || v.isEmpty()) v = System.getenv("DATACENTER_SERVER");
        return v == null || v.isEmpty() ? "https://security.service.example" : v;
    }
}
