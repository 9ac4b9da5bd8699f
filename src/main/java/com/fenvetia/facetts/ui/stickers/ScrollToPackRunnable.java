/*
 * Posted from a menu tap, this jumps the grid to the position found for a pack and highlights that
 * pack's menu entry.
 */
package com.fenvetia.facetts.ui.stickers;

import com.fenvetia.facetts.model.Sticker;

class ScrollToPackRunnable implements Runnable {
	
	final MenuItemClickListener parent;
	final int position;
	final Sticker packItem;
	
	ScrollToPackRunnable( MenuItemClickListener parent, int position, Sticker packItem ) {
		this.parent = parent;
		this.position = position;
		this.packItem = packItem;
	}

	@Override
	public void run() {
		parent.popup.gridView.setSelection( position );
		parent.popup.updateMenuHighlight( packItem.getPackID() );
	}
	
}
