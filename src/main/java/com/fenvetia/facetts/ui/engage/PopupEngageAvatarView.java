/*
 * An avatar view whose background is a solid fill of the green_friending color instead of
 * NewAvatarView's own background. The constructors only forward to the parent. Each call makes a
 * new ARGB_8888 bitmap of the requested size.
 */
package com.fenvetia.facetts.ui.engage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.NewAvatarView;

public class PopupEngageAvatarView extends NewAvatarView {

    public PopupEngageAvatarView(Context context) {
        super(context);
    }

    public PopupEngageAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupEngageAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Apart from the color resource it is the same as EngageAvatarView, and createBitmap throws
     * IllegalArgumentException for a zero or negative width or height.
     */
    @Override
    protected Bitmap createBackground(int outerRectWidth, int outerRectHeight) {
        // Create an empty bitmap we can draw on.
        Bitmap bitmap = Bitmap
                .createBitmap(outerRectWidth, outerRectHeight, Bitmap.Config.ARGB_8888);
        // Fill bitmap with the placeholder color.
        bitmap.eraseColor(getResources().getColor(R.color.green_friending));
        return bitmap;
    }

}
