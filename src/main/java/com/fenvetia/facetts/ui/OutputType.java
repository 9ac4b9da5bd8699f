/*
 * Kind of media file the preview creates: the merged story video or its thumbnail image.
 */
package com.fenvetia.facetts.ui;

enum OutputType {
    PICTURE,
    VIDEO
}
