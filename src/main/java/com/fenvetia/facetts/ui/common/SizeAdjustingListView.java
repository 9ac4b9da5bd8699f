package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that takes the height of all its rows, for use inside a scrolling container.
 */
public class SizeAdjustingListView extends ListView {

    public SizeAdjustingListView(Context context) {
        super(context);
    }

    public SizeAdjustingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeAdjustingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
