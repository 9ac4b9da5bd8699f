/*
 * Applies a finished sticker download to its StickerView on the UI thread. It shows the image
 * layer and hides the progress and placeholder layers. It then picks a display path from the
 * callback's sizes and the returned path.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.util.ImageUtils;

class LoadDoneRunnable
    implements Runnable
{
    final StickerLoadCallback callback;
    final String path;

    LoadDoneRunnable(StickerLoadCallback callback, String path)
    {
        this.callback = callback;
        this.path = path;
    }

    public void run()
    {
        callback.view.imageView.setVisibility(View.VISIBLE);
        callback.view.progressView.setVisibility(View.INVISIBLE);
        callback.view.placeholderView.setVisibility(View.INVISIBLE);
        // An empty path is treated as no file: the failure drawable is shown, sized to 50 by 50 dp
        // when no sizes were given.
        if (path.length() > 0)
        {
            // Two sizes mean a scaled decode; any other count shows the image unscaled.
            if (callback.sizes.length == 2)
            {
                // The key is prefix followed by suffix, so "p1" and "icon.png" give "p1icon.png".
                callback.view.displayScaledImage(path, (new StringBuilder()).append(callback.prefix).append(callback.suffix).toString(), callback.sizes[0], callback.sizes[1], callback.animate);
            } else
            {
                callback.view.displayImage(path, callback.animate);
            }
        } else
        {
            if (callback.sizes.length == 0)
            {
                callback.view.setImageSize(ImageUtils.dpToPx(50), ImageUtils.dpToPx(50));
            }
            callback.view.imageView.setImageDrawable(callback.activity.getResources().getDrawable(R.drawable.sticker_failed));
        }
    }
}
