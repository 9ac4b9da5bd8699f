/*
 * When the label animation ends, posts a move of the label to its pre-animation X plus the
 * sticker_remove distance. That is the same shift the animation showed, so the label stays there.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;
import android.view.animation.Animation;

class SlideOutAnimationListener implements Animation.AnimationListener {

	final StickersSettingActivity activity;
	final View view;
	final float startX;

	SlideOutAnimationListener( StickersSettingActivity activity, View view, float startX ) {
		this.activity = activity;
		this.view = view;
		this.startX = startX;
	}

	@Override
	public void onAnimationStart( Animation animation ) {
	}

	@Override
	public void onAnimationRepeat( Animation animation ) {
	}

	@Override
	public void onAnimationEnd( Animation animation ) {
		view.post(new SlideOutRunnable( this ));
	}


}
