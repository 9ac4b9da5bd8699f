/*
 * Cleans up one floating heart when its animation finishes, undoing what spawning it added to the
 * fragment's layout and tracking state.
 */
package com.fenvetia.facetts.ui.live;

import android.view.animation.Animation;
import android.widget.ImageView;

class FloatingHeartAnimationListener implements Animation.AnimationListener {
final LiveMessageFragment fragment;
final ImageView view;
FloatingHeartAnimationListener(LiveMessageFragment fragment,ImageView view){
    this.fragment = fragment;
    this.view = view;
}
@Override
public void onAnimationEnd(Animation animation) {
    // These three steps take the finished heart off the screen and out of both pieces of tracking
    // state the fragment keeps for running animations.
    fragment.rootLayout.removeView(view);
    fragment.currentAnimation = null;
    fragment.animatedViews.remove(view);
}

@Override
public void onAnimationRepeat(Animation animation) {

}

@Override
public void onAnimationStart(Animation animation) {

}
    }
