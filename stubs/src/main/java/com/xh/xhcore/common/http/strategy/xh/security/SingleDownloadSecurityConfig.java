// Stand-in for the school platform core SDK's per-download security settings (com.xh.xhcore).
package com.xh.xhcore.common.http.strategy.xh.security;

public class SingleDownloadSecurityConfig {
    /** Access conditions sent with a temp-URL exchange; none here. */
    private String conditions = "";

    public String getConditions() {
        return conditions;
    }
}
