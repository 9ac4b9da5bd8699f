/*
 * Gives the snap view a blank canvas of the requested size, filled with the orange-yellow color
 * that the broadcast fragment also uses as its list background.
 */
package com.fenvetia.facetts.ui.broadcast;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.common.SnapView;

public class BroadCastSnapView extends SnapView {


    public BroadCastSnapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public BroadCastSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadCastSnapView(Context context) {
        super(context);
    }

    @Override
    protected Bitmap createBlankBitmap(int w, int h){
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 canvas needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(getResources().getColor(R.color.orange_yellow));
        return bitmap;
    }

}
