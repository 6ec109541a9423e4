package com.ixmedex.revolutionwalls.model;

import android.net.Uri;

/**
 * One image of the automatic wallpaper change list. The Uri is kept as its string form so Paper
 * can write and read the item.
 */
public class ChangeWallItem {
    private String id;
    private String name;
    private String uri;
    private String path;

    public ChangeWallItem(String id, String name, Uri uri, String path) {
        this.id = id;
        this.name = name;
        setUri(uri);
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public void setUri(Uri uri) {
        this.uri = uri == null ? null : uri.toString();
    }
}
