/*
 * Jumps the grid to its first item and clears the menu highlight by passing null.
 */
package com.fenvetia.facetts.ui.stickers;

class ScrollToTopRunnable implements Runnable {
	
	final MenuItemClickListener parent;
	
	ScrollToTopRunnable( MenuItemClickListener parent ) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.popup.gridView.setSelection(0);
		parent.popup.updateMenuHighlight( null );
	}
	
}
