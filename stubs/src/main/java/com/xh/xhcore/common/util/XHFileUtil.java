// Stand-in for the school platform core SDK's file helper (com.xh.xhcore), on java.io.File.
package com.xh.xhcore.common.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XHFileUtil {
    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        File file = getFileByPath(path);
        return file != null && file.exists();
    }

    public static boolean isDir(String path) {
        File file = getFileByPath(path);
        return file != null && file.isDirectory();
    }

    /** Total size in bytes of the files under the folder, or -1 when it is not a folder. */
    public static long getDirLength(String path) {
        File dir = getFileByPath(path);
        return dir != null && dir.isDirectory() ? dirLength(dir) : -1;
    }

    private static long dirLength(File dir) {
        long len = 0;
        File[] children = dir.listFiles();
        if (children == null) return 0;
        for (File f : children) len += f.isDirectory() ? dirLength(f) : f.length();
        return len;
    }

    /** Size in bytes of the file, or -1 when it is not a file. */
    public static long getFileLength(String path) {
        File file = getFileByPath(path);
        return file != null && file.isFile() ? file.length() : -1;
    }

    /** The last part of a path or URL, e.g. "b.pdf" for "http://host/a/b.pdf". */
    public static String getFileName(String path) {
        if (path == null) return "";
        int sep = path.lastIndexOf('/');
        return sep == -1 ? path : path.substring(sep + 1);
    }

    /** The extension of the file name without the dot, or "" when it has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /** The files directly in the folder, or null when it is not a folder. */
    public static List<File> listFilesInDir(File dir) {
        if (dir == null || !dir.isDirectory()) return null;
        File[] children = dir.listFiles();
        return children == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(children));
    }

    public static boolean createOrExistsDir(String path) {
        File dir = getFileByPath(path);
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean createOrExistsFile(String path) {
        File file = getFileByPath(path);
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        return createFile(file);
    }

    public static boolean createFileByDeleteOldFile(String path) {
        File file = getFileByPath(path);
        if (file == null) return false;
        if (file.exists() && !file.delete()) return false;
        return createFile(file);
    }

    private static boolean createFile(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = getFileByPath(path);
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /** Deletes the folder and everything in it; true when it is gone (or never was). */
    public static boolean deleteDir(String path) {
        File dir = getFileByPath(path);
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        return deleteTree(dir);
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) {
                if (!deleteTree(f)) return false;
            }
        }
        return file.delete();
    }
}
