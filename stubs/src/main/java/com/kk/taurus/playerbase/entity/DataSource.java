// Stand-in for PlayerBase's DataSource: what a player plays (a path or URL string, a URI, an
// assets path or a raw resource id).
package com.kk.taurus.playerbase.entity;

import android.net.Uri;

import java.io.Serializable;

public class DataSource implements Serializable {

    private String data;
    private transient Uri uri;
    private String assetsPath;
    private int rawId = -1;

    public DataSource(String data) {
        this.data = data;
    }

    public static Uri buildAssetsUri(String assetsPath) {
        return Uri.parse("file:///android_asset/" + assetsPath);
    }

    public String getData() {
        return data;
    }

    public Uri getUri() {
        return uri;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public int getRawId() {
        return rawId;
    }
}
