/*
 * ImageView whose width follows its height: onMeasure passes the height spec for both axes, so
 * ImageView treats the height constraint as the width constraint too.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView2 extends ImageView {

    public SquareImageView2(Context context) {
        super(context);
    }
    public SquareImageView2(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public SquareImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
