/*
 * Keeps shakePic3 on BoardingActivity shaking in a loop: each time an animation ends,
 * shaked_icon_anim is loaded again and started on the same view.
 */
package com.fenvetia.facetts.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facetts.messaging.R;

class BoardingSecondIconShakeListener implements Animation.AnimationListener {

    final BoardingActivity activity;

    BoardingSecondIconShakeListener(BoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shaked_icon_anim);
        // Registering this listener on every new animation is what keeps the loop going; without
        // it the shake would run only once.
        anim.setAnimationListener(this);
        activity.shakePic3.startAnimation(anim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
