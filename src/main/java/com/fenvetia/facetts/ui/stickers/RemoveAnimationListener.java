/*
 * When the slide-back animation on a row container ends, posts a reset of the container's X to 0.
 * The view then rests where the translation animation left it.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;
import android.view.animation.Animation;

class RemoveAnimationListener implements Animation.AnimationListener {

	final StickersSettingActivity activity;
	final View view;

	RemoveAnimationListener( StickersSettingActivity activity, View view ) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart( Animation animation ) {
	}

	@Override
	public void onAnimationRepeat( Animation animation ) {
	}

	@Override
	public void onAnimationEnd( Animation animation ) {
		view.post(new ResetXRunnable( this ));
	}


}
