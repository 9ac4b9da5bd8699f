/*
 * Orders files oldest-modified first, reducing the long difference to its sign so that it never
 * overflows an int.
 */
package com.fenvetia.facetts.common;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator<File> {

    @Override
    public int compare(File first, File second) {
        long diff = first.lastModified() - second.lastModified();
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }
}
