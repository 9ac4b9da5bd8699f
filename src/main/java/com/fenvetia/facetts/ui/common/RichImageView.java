package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture of a rich message, cropped to the width of its bubble.
 */
public class RichImageView extends ImageView {

    public RichImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public RichImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
