/*
 * Keeps shakePic1 shaking in a loop. Each time the animation ends, it loads a fresh
 * shaked_icon_anim, attaches itself as that animation's listener and starts it on the same image.
 */
package com.fenvetia.facetts.ui;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facetts.messaging.R;

class ShakeAnimationListener implements Animation.AnimationListener {
    final BoardingActivity activity;

    ShakeAnimationListener(BoardingActivity landingPageActivity) {
        activity = landingPageActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int animId = R.anim.shaked_icon_anim;
        Context context = activity;
        Animation loadAnimation = AnimationUtils.loadAnimation(context, animId);
        // Re-attaching this listener is what chains the next cycle; without it the shake would
        // stop after one run.
        loadAnimation.setAnimationListener(this);
        ImageView iv = activity.shakePic1;
        iv.startAnimation(loadAnimation);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    @Override
    public void onAnimationStart(Animation animation) {
    }
}
