// Stand-in for un7zip's Z7Extractor: extracts a .7z archive with Apache Commons Compress
// (SevenZFile, LZMA through org.tukaani:xz), calling the callback on the caller's thread.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Walks the entries in order and writes each file under outPath. An entry whose canonical path
 * leaves that folder stops extraction with onError code 2, as any I/O failure does, and onSucceed
 * follows only the last entry.
 */
public final class Z7Extractor {

    private static final int ERROR_FILE_NOT_FOUND = 1;
    private static final int ERROR_EXTRACT = 2;

    private Z7Extractor() {
    }

    /** Extracts every entry of filePath under outPath; false (after onError) on failure. */
    public static boolean extractFile(String filePath, String outPath, ExtractCallback callback) {
        File archive = new File(filePath);
        if (!archive.isFile()) {
            callback.onError(ERROR_FILE_NOT_FOUND, "file not found: " + filePath);
            return false;
        }
        File outDir = new File(outPath);
        try (SevenZFile sevenZFile = new SevenZFile(archive)) {
            String root = outDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = sevenZFile.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                callback.onProgress(entry.getName(), entry.getSize());
            }
        } catch (IOException e) {
            callback.onError(ERROR_EXTRACT, e.getMessage());
            return false;
        }
        callback.onSucceed();
        return true;
    }
}
