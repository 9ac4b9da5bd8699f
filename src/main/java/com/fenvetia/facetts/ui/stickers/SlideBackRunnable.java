/*
 * Moves the remove label left of its pre-swipe x by the sticker_remove dimension; for example,
 * startX 400 and a 120 px dimension give 280.
 */
package com.fenvetia.facetts.ui.stickers;

import com.facetts.messaging.R;

class SlideBackRunnable
    implements Runnable
{

    final SlideBackListener listener;

    SlideBackRunnable(SlideBackListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        listener.parent.removeLabel.setX(listener.startX - listener.parent.adapter.activity.getResources().getDimension(R.dimen.sticker_remove));
    }
}
