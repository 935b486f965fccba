// Stand-in for the school platform core SDK's app configuration hooks (com.xh.xhcore); the app overrides them.
package com.xh.xhcore.common.config;

import java.util.Map;

public abstract class BaseXHAppConfig {
    public abstract boolean saveMicroServerByMMKV();

    public abstract boolean enableExtendDNS();

    public abstract TinkerConfig getTinkerConfig();

    public abstract Map<String, String> getMicroServerDefaultMap();

    public abstract DensityConfigBuilder getDensityConfigBuilder();

    public abstract WholeLinkEnvironment getWholeLinkEnvironment();

    public abstract String getBuildTimeMillisFormatted();

    public abstract boolean isAppBuildTypeDebug();

    public abstract String getAppId();
}
