/*
 * Per-cell view cache for the media grid; click listeners read mid to identify the tapped media.
 */
package com.fenvetia.facetts.ui.messages;

import android.widget.ImageView;

public class MediaViewHolder {

    final MediaGridAdapter adapter;
    SnapPreview snapView;
    ImageView imageView;
    ImageView checkBox;
    String mid;

    public MediaViewHolder(MediaGridAdapter adapter) {
        this.adapter = adapter;
    }
}
