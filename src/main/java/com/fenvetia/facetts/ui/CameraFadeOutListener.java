/*
 * When the mute button's fade-out ends, makes the button fully transparent and removes its click
 * listener, so the hidden button ignores taps.
 */
package com.fenvetia.facetts.ui;

import android.view.animation.Animation;

class CameraFadeOutListener implements Animation.AnimationListener {
    final RecordPressTouchListener owner;

    CameraFadeOutListener(RecordPressTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // AlphaAnimation does not change the view's own alpha, so it is set here;
        // RecordPressTouchListener only fades a button whose alpha is exactly 1.
        owner.story.muteButton.setAlpha(0);
        owner.story.muteButton.setOnClickListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
