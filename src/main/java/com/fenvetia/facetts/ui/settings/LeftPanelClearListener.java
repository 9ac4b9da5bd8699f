/*
 * Empties the left panel once its exit animation ends, so the icon stays visible while it slides
 * out. Start and repeat events are ignored.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.animation.Animation;

class LeftPanelClearListener implements Animation.AnimationListener {

    final HideAvatarMenuRunnable owner;

    LeftPanelClearListener(HideAvatarMenuRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart( Animation animation ) {

    }

    @Override
    public void onAnimationEnd( Animation animation ) {
        owner.activity.leftLayout.removeAllViews();
    }

    @Override
    public void onAnimationRepeat( Animation animation ) {

    }
}
