/*
 * Makes a relative layout square on the smaller of its two offered sides: onMeasure picks the
 * narrower constraint and measures the children against it in both directions.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Square layout
 */
public class SquareHeightLayoutForVideoPreview extends RelativeLayout {


    public SquareHeightLayoutForVideoPreview(Context context) {
        super(context);
    }

    public SquareHeightLayoutForVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightLayoutForVideoPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is used only when it is strictly smaller: 800 wide by 450 high gives the
        // children a 450 by 450 box, and equal sides take the width branch.
        if(MeasureSpec.getSize(widthMeasureSpec)>MeasureSpec.getSize(heightMeasureSpec)){
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
        }else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        }
    }

}
