/*
 * Caches one chooser row's favourite icon and snap view, and the names last bound to it, as the
 * row's tag.
 */
package com.fenvetia.facetts.ui.cameraSnap;

import android.widget.ImageView;

public class SnapViewHolder {
    final SnapChooserAdapter adapter;
    public ImageView favoriteIcon;
    public CameraSnapView snapView;
    public String snapName;
    public String snapPath;

    public SnapViewHolder(SnapChooserAdapter adapter) {
        this.adapter = adapter;
    }
}
