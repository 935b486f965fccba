// Stand-in for the courseware player library: unpacks a .cwp courseware archive (a zip) with
// java.util.zip on a background thread, reporting progress (percent of entries) and the result.
package com.xh.player.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipCwpUtil {

    public interface UnZipCwpObserver {
        void onUnZipCwpProcess(int progress);

        void onUnZipCwpComplete(String unzipPath);

        void onUnZipCwpError();
    }

    private static final UnZipCwpUtil INSTANCE = new UnZipCwpUtil();

    public static UnZipCwpUtil getInstance() {
        return INSTANCE;
    }

    public void unZip(String path, String outPath, UnZipCwpObserver observer) {
        new Thread(() -> {
            try {
                unZip(path, new File(outPath), observer);
            } catch (IOException e) {
                observer.onUnZipCwpError();
                return;
            }
            observer.onUnZipCwpComplete(outPath);
        }, "unzip-cwp").start();
    }

    private static void unZip(String path, File out, UnZipCwpObserver observer) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            String root = out.getCanonicalPath() + File.separator;
            int total = Math.max(1, zip.size());
            int done = 0;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(out, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(target)) {
                        in.transferTo(os);
                    }
                }
                observer.onUnZipCwpProcess(++done * 100 / total);
            }
        }
    }
}
