// Stand-in for the school platform's file service SDK: the callbacks of a download.
package com.xuehai.service.file;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

public class FileServiceCallback {

    /** Reports one download: beforeStart on the download's thread, the rest on the main thread. */
    public abstract static class Download {

        /** The transfer is about to start; the proxy can cancel it. */
        public void beforeStart(boolean isFromBox, XHDownloadOkHttpProxy downloadProxy) {
        }

        /** Bytes done so far (now) of total; sent only when the server gives the length. */
        public void onProgress(int id, double total, double now, String jsonParam) {
        }

        public abstract void success(String savePath);

        public abstract void failed(int code, String msg);
    }
}
