/*
 * When the container's slide-left animation ends, posts a runnable that moves the container to
 * where the animation drew it. The animation changed only the drawing, not the position. Posting
 * defers the move until after the current animation callback returns.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.animation.Animation;

class ResetPositionListener
    implements android.view.animation.Animation.AnimationListener
{

    final RemoveClickListener parent;

    ResetPositionListener(RemoveClickListener parent)
    {
        this.parent = parent;
    }

    public void onAnimationEnd(Animation animation)
    {
        parent.container.post(new ResetPositionRunnable(this));
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
