/*
 * A SnapView for the camera snap list: blank bitmaps are filled with the app's snap background
 * colour, the border is 2dp, and each global layout pass ends by setting the border to white.
 */
package com.fenvetia.facetts.ui.cameraSnap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.SnapView;
import com.fenvetia.facetts.util.ImageUtils;

public class CameraSnapView extends SnapView {
    public CameraSnapView(Context context) {
        super(context);
    }

    public CameraSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createBlankBitmap(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so a blank snap shows only the background colour.
        bitmap.eraseColor(getResources().getColor(R.color.snapsnap_background));
        return bitmap;
    }

    @Override
    protected int getBorderSize() {
        return ImageUtils.dpToPx(2);
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        setBorderColor(Color.WHITE);
    }
}
