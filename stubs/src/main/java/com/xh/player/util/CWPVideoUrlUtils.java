// Stand-in for the courseware player library: finds the external media a course needs, i.e. every
// http(s) URL of an audio or video file written in the text files (html, js, json, xml, txt) of the
// unpacked course folder.
package com.xh.player.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CWPVideoUrlUtils {
    private static final Pattern MEDIA_URL = Pattern.compile(
            "https?://[^\\s\"'<>()]+?\\.(?:mp4|m3u8|flv|mov|avi|mp3|m4a|aac|wav)(?:\\?[^\\s\"'<>()]*)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern TEXT_FILE = Pattern.compile(".*\\.(?:html?|js|json|xml|txt)", Pattern.CASE_INSENSITIVE);

    /** The distinct URLs in the order found, or null when dir is not a folder. */
    public static List<String> getVideoUrlsList(String dir) {
        File root = new File(dir);
        if (!root.isDirectory()) {
            return null;
        }
        Set<String> urls = new LinkedHashSet<>();
        collect(root, urls);
        return new ArrayList<>(urls);
    }

    private static void collect(File file, Set<String> urls) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, urls);
            } else if (TEXT_FILE.matcher(child.getName()).matches()) {
                try {
                    Matcher m = MEDIA_URL.matcher(new String(Files.readAllBytes(child.toPath()), StandardCharsets.UTF_8));
                    while (m.find()) {
                        urls.add(m.group());
                    }
                } catch (IOException ignored) {
                    // an unreadable file adds no URL
                }
            }
        }
    }
}
