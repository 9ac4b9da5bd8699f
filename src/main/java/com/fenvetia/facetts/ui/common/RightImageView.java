package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture of a message on the right (sent) side; sized like its left counterpart.
 */
public class RightImageView extends LeftImageView {

    public RightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightImageView(Context context) {
        super(context);
    }
}
