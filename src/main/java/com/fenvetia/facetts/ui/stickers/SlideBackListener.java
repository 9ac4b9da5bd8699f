/*
 * When the remove label's slide-left animation ends, posts a runnable that moves the label to
 * startX minus the sticker_remove dimension, which is where the animation drew it.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.animation.Animation;

class SlideBackListener
    implements android.view.animation.Animation.AnimationListener
{

    final RemoveClickListener parent;
    final float startX;

    SlideBackListener(RemoveClickListener parent, float startX)
    {
        this.parent = parent;
        this.startX = startX;
    }

    public void onAnimationEnd(Animation animation)
    {
        parent.removeLabel.post(new SlideBackRunnable(this));
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
