// Stand-in for the school platform core SDK's access to the app's configuration (com.xh.xhcore).
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHAppConfigProxy {
    private static final XHAppConfigProxy INSTANCE = new XHAppConfigProxy();

    public static XHAppConfigProxy getInstance() {
        return INSTANCE;
    }

    public DensityConfigBuilder getDensityConfigBuilder() {
        XhBaseApplication app = XhBaseApplication.getXhBaseApplication();
        return app.getAppConfig().getDensityConfigBuilder();
    }
}
