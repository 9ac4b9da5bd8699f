/*
 * Unless the touch was released, finds the grid position under the stored touch point, saves it
 * and reports it through onPackSelected; then clears the grid's pending-task reference.
 */
package com.fenvetia.facetts.ui.stickers;

class ImageLoadTask implements Runnable {
	final StickersGridView grid;

	ImageLoadTask(StickersGridView stickersGridView) {
		this.grid = stickersGridView;
	}

	@Override
	public void run() {
		if (!grid.touchReleased) {
			grid.pressedPosition = grid.getPositionAt((int)grid.touchX, (int)grid.touchY);
			grid.listener.onPackSelected(grid.pressedPosition);
		}
		grid.pendingLongPress = null;	// ready for another time around.
	}
}
