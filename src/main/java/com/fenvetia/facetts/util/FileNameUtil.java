package com.fenvetia.facetts.util;

public class FileNameUtil {

    // ".gif" for "http://host/a/b.gif?x=1"; "" when the last path segment has no extension
    public static String getExtension(String path) {
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }
}
