/*
 * Starts a drag in the pack list as soon as a finger goes down on the view this listener is
 * attached to. It passes the position and view captured when the listener was created.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {

    final StickerPackAdapter adapter;
    final int position;
    final View view;

    ItemTouchListener(StickerPackAdapter adapter, int position, View view) {
        this.adapter= adapter;
        this.position= position;
        this.view = view;
    }

    public boolean onTouch(View touchedView, MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                adapter.listView.startDrag(this.position, this.view);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view still gets the touch for its
        // own handling.
        return false;
    }
}
