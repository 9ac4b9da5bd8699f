/*
 * A ProgressBaseView whose setValue writes one clamped value into the inherited values array,
 * leaving entries 2 and 3 unchanged.
 */
package com.fenvetia.facetts.ui.discover2;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvetia.facetts.ui.common.ProgressBaseView;

public class DiscoverRingView extends ProgressBaseView {

    public DiscoverRingView(Context context) {
        super(context);
    }

    /**
     * The two-argument form passes a defStyle of 0 to the base view.
     */
    public DiscoverRingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DiscoverRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setValue(float newValue) {
        // Only the lower bound is clamped: -0.5 becomes 0, while 1.7 is stored as 1.7.
        if (newValue < 0) newValue = 0;
        // With a five-entry array, indices 0, 1 and 4 get the new value.
        for (int i = 0; i < values.length; i++) {
            if (i == 3 || i == 2) {
                // entries 2 and 3 keep their current values
            } else {
                values[i] = newValue;
            }
        }
    }
}
