// Stand-in for the school platform core SDK's download-security constants (com.xh.xhcore).
package com.xh.xhcore.common.http.strategy.xh.security;

public class ConstSecurity {
    /** The app's marker for a private (protected) file URL. */
    private static final String PRIVATE_SUFFIX = "?!";

    public static boolean isPrivate(String url) {
        return url != null && url.endsWith(PRIVATE_SUFFIX);
    }
}
