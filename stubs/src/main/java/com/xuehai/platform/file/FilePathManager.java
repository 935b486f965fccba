// Stand-in for the school platform's file-path SDK: the platform's folders, kept under the app's files
// dir: BASE_PATH = <files dir>/platform, and per user <BASE_PATH>/<schoolId>/<userId>/{database,files,cache}.
package com.xuehai.platform.file;

import android.content.Context;
import com.xh.xhcore.common.base.XhBaseApplication;
import java.io.File;

public class FilePathManager {
    /** Read once the application is attached. */
    public static final String BASE_PATH = base(XhBaseApplication.mContext).getPath();

    private final File userDir;

    private FilePathManager(File userDir) {
        this.userDir = userDir;
    }

    /** The folders of one user; they are created if missing. */
    public static FilePathManager newInstance(Context context, long schoolId, long userId) {
        FilePathManager manager = new FilePathManager(new File(base(context), schoolId + "/" + userId));
        for (String name : new String[]{"database", "files", "cache"}) {
            new File(manager.userDir, name).mkdirs();
        }
        return manager;
    }

    public String getAppDatabaseDir() {
        return new File(userDir, "database").getPath();
    }

    public String getAppFileDir() {
        return new File(userDir, "files").getPath();
    }

    public String getAppCacheFileDir() {
        return new File(userDir, "cache").getPath();
    }

    private static File base(Context context) {
        return new File(context.getFilesDir(), "platform");
    }
}
