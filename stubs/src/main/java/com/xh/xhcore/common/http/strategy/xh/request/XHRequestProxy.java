// Stand-in for the school platform core SDK's request builder (com.xh.xhcore): real HTTP through OkHttp.
// The URL is appended to the base URL of the server type (XHMicroServer) when one is set or the URL is a
// bare path (DownloadSecurityUtil's), a full URL on a host of datacenter.hosts goes to datacenter.server
// (XHMicroServer.redirect); POST/PUT send the request body as Gson JSON.
package com.xh.xhcore.common.http.strategy.xh.request;

import com.google.gson.Gson;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XHRequestProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private String method = "GET";
    private String url = "";
    private String serverType;
    private Object requestBody;

    public static XHRequestProxy createOkHttp() {
        return new XHRequestProxy();
    }

    public XHRequestProxy setMethod(String method) {
        this.method = method.toUpperCase();
        return this;
    }

    public XHRequestProxy setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHRequestProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    public XHRequestProxy setRequestBody(Object requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /** Sends the request; the caller reads and closes the response. */
    public Response execute() throws IOException {
        String fullUrl = serverType == null && !url.startsWith("/") ? XHMicroServer.redirect(url) : XHMicroServer.getInstance().getServerUrl(serverType) + url;
        RequestBody body = null;
        if (method.equals("POST") || method.equals("PUT")) {
            body = RequestBody.create(JSON, requestBody == null ? "" : new Gson().toJson(requestBody));
        }
        Request request = new Request.Builder().url(fullUrl).method(method, body).build();
        return CLIENT.newCall(request).execute();
    }
}
