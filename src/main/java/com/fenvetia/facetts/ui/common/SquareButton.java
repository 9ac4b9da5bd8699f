/*
 * Keeps a button square by measuring it against whichever of its two incoming size constraints is
 * smaller, reusing that one constraint for both width and height.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SquareButton extends Button {

    public SquareButton(Context context) {
        super(context);
    }

    public SquareButton(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are compared, and the chosen spec's mode goes with it: width 300 and
        // height 500 measure as 300 by 300.
        if(MeasureSpec.getSize(widthMeasureSpec)<MeasureSpec.getSize(heightMeasureSpec)){
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
