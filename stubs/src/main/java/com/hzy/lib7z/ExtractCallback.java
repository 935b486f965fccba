// Stand-in for un7zip's extract callback (an interface here, as the app implements it).
package com.hzy.lib7z;

public interface ExtractCallback {
    void onError(int errorCode, String message);

    /** One entry written: its name and size. */
    void onProgress(String name, long size);

    void onSucceed();
}
