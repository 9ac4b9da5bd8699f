/*
 * Sets the row container's x to minus the sticker_remove dimension, which makes the slide done by
 * RemoveClickListener's animation permanent.
 */
package com.fenvetia.facetts.ui.stickers;

import com.facetts.messaging.R;

class ResetPositionRunnable
    implements Runnable
{

    final ResetPositionListener listener;

    ResetPositionRunnable(ResetPositionListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        listener.parent.container.setX(-listener.parent.adapter.activity.getResources().getDimension(R.dimen.sticker_remove));
    }
}
