/*
 * Listens to the fade that ViewerActivity.slideBack runs when the pager springs back, and when it
 * ends makes the bottom and title bars visible again, undoing the INVISIBLE set while dragging.
 */
package com.fenvetia.facetts.ui.viewer;

import android.view.View;
import android.view.animation.Animation;

class BarsAnimationListener implements Animation.AnimationListener {

    final ViewerActivity activity;

    BarsAnimationListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
