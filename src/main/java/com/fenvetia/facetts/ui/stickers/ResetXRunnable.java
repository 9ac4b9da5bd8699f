/*
 * Puts the listener's view back at X 0 once the remove animation ends.
 */
package com.fenvetia.facetts.ui.stickers;

class ResetXRunnable implements Runnable {

	final RemoveAnimationListener listener;

	ResetXRunnable( RemoveAnimationListener listener ) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.view.setX( 0 );
	}

}
