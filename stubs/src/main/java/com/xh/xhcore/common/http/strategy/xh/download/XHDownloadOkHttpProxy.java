// Stand-in for the school platform core SDK's file download (com.xh.xhcore): real HTTP GET through OkHttp
// into a file, with progress, and cancel; a private URL is first exchanged for a temporary one, and a URL on a host of
// datacenter.hosts is fetched from datacenter.server (XHMicroServer.redirect).
package com.xh.xhcore.common.http.strategy.xh.download;

import com.google.gson.Gson;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;
import com.xh.xhcore.common.http.strategy.xh.security.ConstSecurity;
import com.xh.xhcore.common.http.strategy.xh.security.DownloadSecurityUtil;
import com.xh.xhcore.common.http.strategy.xh.security.ExchangeTempUrlRequestBodyItem;
import com.xh.xhcore.common.http.strategy.xh.security.SingleDownloadSecurityConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHDownloadOkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface ProgressListener {
        /** total is -1 when the server sends no length. */
        void onProgress(long total, long now);
    }

    private final String url;
    private final String savePath;
    private volatile Call call;
    private volatile boolean canceled;

    public XHDownloadOkHttpProxy(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    /**
     * Downloads url to savePath on the calling thread (written to a temporary file, then renamed).
     * Throws IOException on a failed request, an HTTP status other than 2xx, or a cancel.
     */
    public void download(ProgressListener listener) throws IOException {
        File target = new File(savePath);
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(savePath + ".tmp");
        call = CLIENT.newCall(new Request.Builder().url(XHMicroServer.redirect(ConstSecurity.isPrivate(url) ? tempUrl(url) : url)).build());
        if (canceled) call.cancel();
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            ResponseBody body = response.body();
            long total = body.contentLength();
            long now = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) throw new IOException("Canceled");
                    out.write(buffer, 0, n);
                    now += n;
                    if (listener != null) listener.onProgress(total, now);
                }
            }
            if (target.exists() && !target.delete()) throw new IOException("cannot replace " + target);
            if (!temp.renameTo(target)) throw new IOException("cannot write " + target);
        } finally {
            temp.delete();
        }
    }

    /** The temporary URL the download-security exchange gives for a private URL (valid for an hour). */
    private static String tempUrl(String url) throws IOException {
        String conditions = new SingleDownloadSecurityConfig().getConditions();
        String sign = MD5Util.encode(new StringBuilder(conditions).reverse().toString());
        try (Response response = XHRequestProxy.createOkHttp().setMethod("POST").setUrl(DownloadSecurityUtil.EXCHANGE_TEMP_URL_SERVER)
                .setRequestBody(Collections.singletonList(new ExchangeTempUrlRequestBodyItem(url, conditions, sign, 3600000))).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            String[] urls = new Gson().fromJson(response.body().string(), String[].class);
            if (urls == null || urls.length == 0 || urls[0].isEmpty()) throw new IOException("no temporary URL for " + url);
            return urls[0];
        }
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }
}
