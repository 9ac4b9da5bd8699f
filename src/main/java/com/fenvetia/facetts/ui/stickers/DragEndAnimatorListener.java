/*
 * Disables the list while a drag-end animation runs, then resets the drag state and enables the
 * list again when it ends.
 */
package com.fenvetia.facetts.ui.stickers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DragEndAnimatorListener extends AnimatorListenerAdapter {

    final DynamicListView listView;

    DragEndAnimatorListener(DynamicListView listView)
    {
        this.listView = listView;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // Setting the three ids to -1 marks that no drag is in progress; ScrollListener checks
        // mobileItemId against -1 before trying cell swaps.
        listView.aboveItemId = -1L;
        listView.mobileItemId = -1L;
        listView.belowItemId = -1L;
        // Shows every current child again and drops the hover cell, so the invalidate below
        // redraws the plain list.
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setVisibility(View.VISIBLE);
        }
        listView.hoverCell = null;
        listView.setEnabled(true);
        listView.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
        listView.setEnabled(false);
    }
}
