/*
 * Links an animation to a ViewerActivity: the activity's animating flag is true while the
 * animation runs, and when it ends the activity finishes with its closing transition suppressed.
 */
package com.fenvetia.facetts.ui.viewer;

import android.view.animation.Animation;

class SlideInAnimationListener implements Animation.AnimationListener {

    final ViewerActivity activity;

    SlideInAnimationListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
