/*
 * Image view, center-cropped in both constructors, that shows a snap by resolving its key to a
 * file path in the image store.
 */
package com.fenvetia.facetts.ui.messages;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvetia.facetts.controller.FlowController;

import java.io.File;

/**
 * Still picture of a snap in the shared medias grid.
 */
public class SnapPreview extends ImageView {

    public SnapPreview(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SnapPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setSnap(String key) {
        String path = FlowController.getInstance().getImageStore().getBinaryPath(key);
        // A key with no stored file gives a null path, which clears the image instead of leaving
        // the previous snap showing.
        setImageURI(path != null ? Uri.fromFile(new File(path)) : null);
    }
}
