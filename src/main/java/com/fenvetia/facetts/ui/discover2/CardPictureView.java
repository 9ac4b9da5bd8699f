/*
 * Shows a card's avatar inside a ring-shaped view. loadAvatar drops any loader left from an
 * earlier call and asks the image store for the picture by key. A non-null answer is treated as a
 * local file path and decoded at once. A null answer clears the image and leaves the new loader
 * pending. Both image setters scale the bitmap with the activity kept by the latest loadAvatar
 * call.
 */
package com.fenvetia.facetts.ui.discover2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.util.BitmapHelper;

import java.util.concurrent.ExecutorService;

public class CardPictureView extends DiscoverRingView {

    /**
     * Set by loadAvatar and passed to fitAvatar by both setters, so they always use the activity
     * from the most recent load.
     */
    Activity activity;
    CardActionListener callback;

    public CardPictureView(Context context) {
        super(context);
    }

    public CardPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Non-null only while a fetch is outstanding, which is when fetchPicture returned null; it is
     * cleared on an immediate result and on the next load.
     */
    private AvatarBitmapCallback2 avatarLoader;

    private void setAvatar(String path) {
        Log.i(getClass().getSimpleName(), "image "+path);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            setImageBitmap(BitmapHelper.fitAvatar(activity, bitmap));
        } catch (Throwable t) {
            Log.e(getClass().getSimpleName(), "" + t.getMessage(), t);
        }
    }

    final void setAvatarBitmap(Bitmap bitmap) {
        try {
            setImageBitmap(BitmapHelper.fitAvatar(activity, bitmap));
        } catch (Throwable t) {
            Log.e(getClass().getSimpleName(), "" + t.getMessage(), t);
        }
    }

    public void loadAvatar(Activity activity, String avatarKey, ExecutorService executor, CardActionListener callback) {

        this.activity = activity;
        this.callback = callback;

        // Cancels the earlier loader so that only the latest key keeps a pending request.
        if(avatarLoader != null) {
            avatarLoader.cancel();
            avatarLoader = null;
        }

        if(avatarKey != null) {

            avatarLoader = new AvatarBitmapCallback2(this);
            String requestID = FlowController.getInstance().getImageStore().fetchPicture(avatarKey, avatarLoader, executor);

            // An immediate non-null answer is the file path to decode, so the loader is no longer
            // needed and is cancelled.
            if(requestID != null) {
                avatarLoader.cancel();
                avatarLoader = null;
                setAvatar(requestID);
            } else {
                // No immediate result, so the old image is cleared while the loader stays
                // registered.
                setImageDrawable(null);
            }
        } else {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
