// Stand-in for the school platform's file service: downloads a URL to a file (OkHttp, through
// XHDownloadOkHttpProxy) on a background thread, reporting start, progress and the result to the callback.
package com.xuehai.service.box;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class BoxServer {
    /** failed(code, ...) code for any failed download. */
    public static final int CODE_DOWNLOAD_FAILED = -1;

    private static final BoxServer INSTANCE = new BoxServer();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    /** A cancelled download (through the proxy given to beforeStart) reports neither success nor failure. */
    public void download(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback) {
        int id = nextId.getAndIncrement();
        new Thread(() -> {
            XHDownloadOkHttpProxy proxy = new XHDownloadOkHttpProxy(request.url, request.savePath);
            callback.beforeStart(false, proxy);
            try {
                proxy.download((total, now) -> {
                    if (total > 0) {
                        callback.onProgress(id, total, now, null);
                    }
                });
            } catch (IOException | RuntimeException e) {
                if (!proxy.isCanceled()) {
                    callback.failed(CODE_DOWNLOAD_FAILED, e.getMessage());
                }
                return;
            }
            callback.success(request.savePath);
        }, "box-download-" + id).start();
    }
}
