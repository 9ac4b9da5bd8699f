/*
 * An avatar view whose background is a solid fill of the active_icon color instead of
 * NewAvatarView's own background. The constructors only forward to the parent. Each call to
 * createBackground makes a new ARGB_8888 bitmap of the requested size.
 */
package com.fenvetia.facetts.ui.engage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.NewAvatarView;

public class EngageAvatarView extends NewAvatarView {


    public EngageAvatarView(Context context) {
        super(context);
    }

    public EngageAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EngageAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Bitmap.createBitmap throws IllegalArgumentException when either size is zero or negative.
     */
    @Override
    protected Bitmap createBackground(int outerRectWidth, int outerRectHeight) {
        // Create an empty bitmap we can draw on.
        Bitmap bitmap = Bitmap
                .createBitmap(outerRectWidth, outerRectHeight, Bitmap.Config.ARGB_8888);
        // Fill bitmap with the placeholder color.
        bitmap.eraseColor(getResources().getColor(R.color.active_icon));
        return bitmap;
    }

}
