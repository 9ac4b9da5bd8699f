/*
 * One-shot pre-draw hook that animates a list item from its old screen position into the place the
 * new layout gave it. It unregisters itself, adds delta to the list's totalOffset, and shifts the
 * item back by the gap between targetY and its new top. It then animates translationY to zero over
 * 150 ms.
 */
package com.fenvetia.facetts.ui.stickers;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

class DynamicPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DynamicListView listView;
    final ViewTreeObserver observer;
    final long itemId;
    final int delta;
    final int targetY;

    DynamicPreDrawListener(DynamicListView listView, ViewTreeObserver observer, long itemId, int delta, int targetY) {
        this.listView = listView;
        this.observer = observer;
        this.itemId = itemId;
        this.delta = delta;
        this.targetY = targetY;
    }

    @SuppressLint("NewApi")
    public boolean onPreDraw() {
        // Removing itself first keeps this from running again on later frames.
        observer.removeOnPreDrawListener(this);
        View view = listView.getViewForId(itemId);
        listView.totalOffset = listView.totalOffset+ delta;
        int top = view.getTop();
        // For example, targetY 300 and a new top of 200 give a translation of 100, so the item
        // first appears where it was before sliding up.
        view.setTranslationY((float)(targetY - top));
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{0.0F});
        animator.setDuration(150L);
        animator.start();
        // Returning true lets the current frame draw.
        return true;
    }
}
