/*
 * Sets the label's X to its start plus the remove offset; for example, start 200 and offset 60
 * give 260.
 */
package com.fenvetia.facetts.ui.stickers;

import com.facetts.messaging.R;

class SlideOutRunnable implements Runnable {

	final SlideOutAnimationListener listener;

	SlideOutRunnable( SlideOutAnimationListener listener ) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.view.setX( listener.startX + listener.activity.getResources().getDimension( R.dimen.sticker_remove ) );
	}

}
