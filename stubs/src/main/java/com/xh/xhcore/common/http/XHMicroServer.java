// Stand-in for the school platform core SDK's micro-service discovery (com.xh.xhcore).
// Every key resolves to the setting datacenter.server / DATACENTER_SERVER when it is set,
// else to the app's default map (getAppConfig().getMicroServerDefaultMap()). A URL on a host that the setting
// datacenter.hosts / DATACENTER_HOSTS names (a comma list) goes to that server, same path and query.
package com.xh.xhcore.common.http;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class XHMicroServer {
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /** Resolves the keys and reports the map of key to base URL. */
    public void getMicroServiceIPListWithRESTFul(XHRequestCallBack.HttpCallBack<? super Map<String, String>> callBack) {
        Map<String, String> map = new HashMap<>(defaultMap());
        String server = serverSetting();
        if (server != null) {
            for (Map.Entry<String, String> e : map.entrySet()) e.setValue(server);
        }
        callBack.success(map);
    }

    /** The base URL for a micro-service key (no trailing slash), or null when the key is unknown. */
    public String getServerUrl(String key) {
        String server = serverSetting();
        return server != null ? server : defaultMap().get(key);
    }

    /** The URL on the datacenter.server server when its host is one of datacenter.hosts, else the URL itself. */
    public static String redirect(String url) {
        String server = serverSetting();
        String hosts = System.getProperty("datacenter.hosts");
        if (hosts == null || hosts.isEmpty()) hosts = System.getenv("DATACENTER_HOSTS");
        HttpUrl u = server == null || hosts == null ? null : HttpUrl.parse(url);
        if (u == null || !Arrays.asList(hosts.trim().split("\\s*,\\s*")).contains(u.host())) return url;
        return server + u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
    }

    private static Map<String, String> defaultMap() {
        XhBaseApplication app = XhBaseApplication.getXhBaseApplication();
        return app.getAppConfig().getMicroServerDefaultMap();
    }

    private static String serverSetting() {
        String v = System.getProperty("datacenter.server");
        if (v == null || v.isEmpty()) v = System.getenv("DATACENTER_SERVER");
        return v == null || v.isEmpty() ? null : v;
    }
}
