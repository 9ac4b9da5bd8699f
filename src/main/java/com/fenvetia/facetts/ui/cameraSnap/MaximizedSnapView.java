/*
 * A SnapView for the enlarged snap display: blank bitmaps are black, the border is 4dp, twice the
 * camera list view's, and the border is set to white after each global layout pass.
 */
package com.fenvetia.facetts.ui.cameraSnap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import com.fenvetia.facetts.ui.common.SnapView;
import com.fenvetia.facetts.util.ImageUtils;

public class MaximizedSnapView extends SnapView {
    public MaximizedSnapView(Context context) {
        super(context);
    }

    public MaximizedSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createBlankBitmap(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    @Override
    protected int getBorderSize() {
        return ImageUtils.dpToPx(4);
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        // Runs after super.onGlobalLayout so white is the last border colour set in the pass.
        setBorderColor(Color.WHITE);
    }
}
