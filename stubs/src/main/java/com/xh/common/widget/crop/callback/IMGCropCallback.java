// Stand-in for the platform's image-editing library: the result of cropping.
package com.xh.common.widget.crop.callback;

import android.graphics.Bitmap;

public interface IMGCropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
