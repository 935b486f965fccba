// Stand-in for the school platform's file service: downloads a URL to a file (OkHttp, through
// XHDownloadOkHttpProxy) on a background thread, reporting the start to the callback there, and progress and
// the result on the main thread, as the platform's service does.
package com.xuehai.service.box;

import android.os.Handler;
import android.os.Looper;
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
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            XHDownloadOkHttpProxy proxy = new XHDownloadOkHttpProxy(request.url, request.savePath);
            callback.beforeStart(false, proxy);
            try {
                proxy.download((total, now) -> {
                    if (total > 0) {
                        main.post(() -> callback.onProgress(id, total, now, null));
                    }
                });
            } catch (IOException | RuntimeException e) {
                if (!proxy.isCanceled()) {
                    main.post(() -> callback.failed(CODE_DOWNLOAD_FAILED, e.getMessage()));
                }
                return;
            }
            main.post(() -> callback.success(request.savePath));
        }, "box-download-" + id).start();
    }
}
