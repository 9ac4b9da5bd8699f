/*
 * Wraps a StickerView's click listener, so a click on a view that shows nothing retries the load
 * instead of reaching the delegate.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

class GuardedClickListener
    implements android.view.View.OnClickListener
{

    final StickerView view;
    final android.view.View.OnClickListener delegate;

    GuardedClickListener(StickerView view, android.view.View.OnClickListener delegate)
    {
        this.view = view;
        this.delegate = delegate;
    }

    // Nothing is shown: retry the load instead of forwarding the click
    public void onClick(View clickedView)
    {
        // The activity must be present because the retry is posted through it; the reload reuses
        // the arguments stored from the view's last load.
        if (view.progressView.getVisibility() == View.INVISIBLE && view.imageView.getVisibility() == View.INVISIBLE && view.placeholderView.getVisibility() == View.INVISIBLE && view.activity != null)
        {
            view.activity.runOnUiThread(new ReloadRunnable(this));
        } else
        {
            delegate.onClick(clickedView);
        }
    }
}
