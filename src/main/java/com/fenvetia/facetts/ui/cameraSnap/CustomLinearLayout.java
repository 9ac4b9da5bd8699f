/*
 * A LinearLayout that can cap its own height at a styled maximum, read once when it is built and
 * applied on every measure pass.
 */
package com.fenvetia.facetts.ui.cameraSnap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenvetia.facetts.Styleable;

public class CustomLinearLayout extends LinearLayout {
    /**
     * -1 means no cap. It stays -1 when the attribute is absent or when the one-argument
     * constructor is used.
     */
    private int maxHeight = -1;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.CustomLinearLayout, defStyle, 0);
        maxHeight = array.getDimensionPixelSize(0, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int boundedHeightMeasureSpec = heightMeasureSpec;
        // For example, with maxHeight 300 px and a parent offering 500 px, the spec becomes
        // AT_MOST 300 whatever the parent's mode was. Offers below the cap pass through unchanged.
        if (MeasureSpec.getSize(boundedHeightMeasureSpec) >= maxHeight && maxHeight != -1) {
            boundedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, boundedHeightMeasureSpec);
    }
}
