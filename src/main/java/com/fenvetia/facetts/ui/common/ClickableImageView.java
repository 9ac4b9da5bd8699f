/*
 * Interface for an image view that accepts click and long-click listeners, reports its measured
 * width and loads an image from a URL string.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

public interface ClickableImageView {
    void setOnClickListener(View.OnClickListener onClickListener);
    void setOnLongClickListener(View.OnLongClickListener onLongClickListener);
    int getMeasuredWidth();
    void setImageSource(String url);
}
