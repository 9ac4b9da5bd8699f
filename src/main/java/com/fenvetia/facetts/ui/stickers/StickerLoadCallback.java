/*
 * Receives the result of a sticker download and passes display work to the UI thread through the
 * activity. It carries the view, the requested sizes, the prefix and suffix joined into the key
 * for displayScaledImage, and the animate flag, for the runnables to read. On error it also clears
 * the view's currentKey before posting the failure runnable.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Activity;

import com.fenvetia.facetts.controller.callback.Callback;

class StickerLoadCallback extends Callback
{

    final Activity activity;
    final int sizes[];
    final StickerView view;
    final boolean animate;
    final String prefix;
    final String suffix;

    StickerLoadCallback(StickerView view, Activity activity, int sizes[], String prefix, String suffix,boolean animate)
    {
        this.view = view;
        this.activity = activity;
        this.sizes = sizes;
        this.prefix = prefix;
        this.suffix = suffix;
        this.animate = animate;

    }

    public void onDone(String path)
    {
        activity.runOnUiThread(new LoadDoneRunnable(this, path));
    }

    public void onError(String s, Throwable error)
    {
        view.currentKey = "";
        activity.runOnUiThread(new LoadFailedRunnable(this));
    }
}
