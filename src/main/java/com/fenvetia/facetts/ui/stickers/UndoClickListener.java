/*
 * Undoes a swipe-to-remove. It puts the label back at its starting x and the container back at
 * zero. It then reports the pack's move to the host with its position, the adapter's first empty
 * position, and whether the pack lies after that position.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

class UndoClickListener
    implements android.view.View.OnClickListener
{

    final RemoveClickListener parent;
    final float startX;

    UndoClickListener(RemoveClickListener parent, float startX)
    {
        this.parent = parent;
        this.startX = startX;
    }

    public void onClick(View view)
    {
        int emptyPosition = parent.adapter.firstEmptyPosition();
        parent.removeLabel.setX(startX);
        parent.container.setX(0.0F);
        // For example, position 5 with first empty position 3 passes true.
        parent.adapter.actions.onPackMoved(parent.pack.getPackID(), parent.position > emptyPosition, parent.position, emptyPosition);
    }
}
