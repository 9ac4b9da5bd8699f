/*
 * Media kinds, each tied to a file extension string, leading dot included, set by the constructor.
 */
package com.fenvetia.facetts.common.media;

public enum MediaType {
    VIDEO(".mov"),
    IMAGE(".jpeg"),
    GIF(".gif");

    MediaType(String ext){
        extension=ext;
    }

    public String extension;
}
