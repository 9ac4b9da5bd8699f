/*
 * ImageView made square from its smaller side. onMeasure first lets ImageView measure against the
 * width spec on both axes. It then replaces that result with the smaller of the two spec sizes, so
 * a 300 by 200 slot gives a 200 by 200 view.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }
    public SquareImageView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalSize = heightSize > widthSize ? widthSize : heightSize; //Used for make square
        setMeasuredDimension(finalSize, finalSize);
    }

}
