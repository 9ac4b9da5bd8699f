/*
 * When the rear button's fade-out ends, makes the button fully transparent and removes its click
 * listener. This is the same handling that CameraFadeOutListener gives the mute button.
 */
package com.fenvetia.facetts.ui;

import android.view.animation.Animation;

class CameraSecondFadeOutListener implements Animation.AnimationListener {
    final RecordPressTouchListener owner;

    CameraSecondFadeOutListener(RecordPressTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Alpha 0 makes RecordPressTouchListener skip this fade on later presses.
        owner.story.rearButton.setAlpha(0);
        owner.story.rearButton.setOnClickListener(null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
