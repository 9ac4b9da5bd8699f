package com.fenvetia.facetts.ui.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) { super(context); }

    public MyGridView(Context context, AttributeSet attrs) { super(context, attrs); }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * Override the measurement to have a large height in
     * AT_MOST mode. This lets the GridView take the height
     * of all its rows.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hms = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, hms);
    }

}
