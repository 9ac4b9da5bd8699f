/*
 * Avatar view for the promote screen that adds two choices to NewAvatarView: which class start
 * receives when video is requested, and whether the background is a scaled diamond bitmap.
 */
package com.fenvetia.facetts.ui.promote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import java.util.concurrent.ExecutorService;

public class PromoteAvatarView extends NewAvatarView {
    /**
     * Class passed to start when a video is requested; when null, the loading activity's class is
     * used.
     */
    private Class avatarClass;
    private boolean bitmapBackground;

    public PromoteAvatarView(Context context) {
        super(context);
    }

    public PromoteAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoteAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAvatarClass(Class avatarClass) {
        this.avatarClass = avatarClass;
    }

    public void setBitmapBackground(boolean bitmapBackground) {
        this.bitmapBackground = bitmapBackground;
        // Calls the parent's two-argument onSizeChanged with the current measured size, so the new
        // setting applies without waiting for a resize; before measurement both values are 0.
        onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void loadFacett(Activity activity, ExecutorService executor, Facett facett, boolean playVideo) {
        // The parent is always told not to play, and playback starts here instead so the chosen
        // class can be passed to start.
        super.loadFacett(activity, executor, facett, false);
        if (playVideo) {
            start(avatarClass != null ? avatarClass : activity.getClass());
        }
    }

    @Override
    protected Bitmap createBackground(int width, int height) {
        if (bitmapBackground) {
            Bitmap diamond = BitmapFactory.decodeResource(getResources(), R.drawable.blue_diamond_bg);
            // If the resource fails to decode, the parent's background is used.
            if (diamond != null) {
                return Bitmap.createScaledBitmap(diamond, width, height, true);
            }
        }
        return super.createBackground(width, height);
    }
}
