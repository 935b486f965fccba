// Stand-in for the platform's image-editing library: the file a cropped image is saved to.
package com.xh.common.util;

import android.os.Environment;
import java.io.File;
import java.io.IOException;

public class IMGFileUtils {

    /** Creates a new empty file IMG_<time><suffix> in the pictures folder's crop/ subfolder. */
    public static File createCropFile(String suffix) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
