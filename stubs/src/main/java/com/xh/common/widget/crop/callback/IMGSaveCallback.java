// Stand-in for the platform's image-editing library: the result of saving a cropped image.
package com.xh.common.widget.crop.callback;

import android.net.Uri;

public interface IMGSaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
