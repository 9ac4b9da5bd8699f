/*
 * Redraws the whole list on every animator frame, so the list's own drawing keeps pace with the
 * animated value.
 */
package com.fenvetia.facetts.ui.stickers;

import android.animation.ValueAnimator;

class InvalidateUpdateListener
    implements android.animation.ValueAnimator.AnimatorUpdateListener
{

    final DynamicListView listView;

    InvalidateUpdateListener(DynamicListView listView)
    {
        this.listView = listView;
    }

    public void onAnimationUpdate(ValueAnimator animator)
    {
        listView.invalidate();
    }
}
