/*
 * Handles a download error on the UI thread by hiding the progress and placeholder layers. The
 * image layer is made visible and given the failure drawable only when the callback carried
 * exactly two sizes. Otherwise its visibility is left as it was.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.util.ImageUtils;

class LoadFailedRunnable
    implements Runnable
{

    final StickerLoadCallback callback;

    LoadFailedRunnable(StickerLoadCallback callback)
    {
        this.callback = callback;
    }

    public void run()
    {
        callback.view.progressView.setVisibility(View.INVISIBLE);
        callback.view.placeholderView.setVisibility(View.INVISIBLE);

        if (callback.sizes.length == 2)
        {
            callback.view.imageView.setVisibility(View.VISIBLE);
            if (callback.sizes.length == 0)
            {
                callback.view.setImageSize(ImageUtils.dpToPx(50), ImageUtils.dpToPx(50));
            }

            callback.view.imageView.setImageDrawable(callback.activity.getResources().getDrawable(R.drawable.sticker_failed));
        }
    }
}
