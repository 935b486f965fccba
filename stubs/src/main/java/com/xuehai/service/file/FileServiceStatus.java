// Stand-in for the school platform's file service SDK: the request types it takes.
package com.xuehai.service.file;

public class FileServiceStatus {

    /** One download: fetch url into the file at savePath. */
    public static class DownRequest {
        public final String url;
        public final String savePath;

        public DownRequest(String url, String savePath) {
            this.url = url;
            this.savePath = savePath;
        }
    }
}
