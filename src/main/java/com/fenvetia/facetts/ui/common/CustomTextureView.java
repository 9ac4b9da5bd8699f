/*
 * TextureView carrying a prepared flag that starts false and changes only through setIsPrepared,
 * so callers can record readiness on the view itself.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CustomTextureView extends TextureView {
    private boolean prepared;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setIsPrepared(boolean value) {
        prepared = value;
    }
}
