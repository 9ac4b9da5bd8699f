/*
 * Tells SnapReuse.createMediaFile whether to create a picture file or a video file.
 */
package com.fenvetia.facetts.ui;

enum SnapMediaKind {
    PICTURE,
    VIDEO
}
