/*
 * Empties the right panel once its animation ends, so the remove button stays visible while it
 * slides. Start and repeat events are ignored.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.animation.Animation;

class RightPanelClearListener implements Animation.AnimationListener {

    final HideAvatarMenuRunnable owner;

    RightPanelClearListener( HideAvatarMenuRunnable owner ) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart( Animation animation ) {

    }

    @Override
    public void onAnimationEnd( Animation animation ) {
        owner.activity.rightLayout.removeAllViews();
    }

    @Override
    public void onAnimationRepeat( Animation animation ) {

    }
}
