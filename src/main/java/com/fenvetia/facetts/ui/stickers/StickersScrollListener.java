/*
 * Keeps the menu highlight in step with the grid. At each scroll state change, the pack at the
 * first visible position is highlighted, while per-frame scroll callbacks do nothing.
 */
package com.fenvetia.facetts.ui.stickers;

import android.widget.AbsListView;

class StickersScrollListener implements AbsListView.OnScrollListener {
	
	final StickersPopupWindow popup;
	
	StickersScrollListener( StickersPopupWindow popup ) {
		this.popup = popup;
	}
	
	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState ) {
		String packId = popup.gridAdapter.getPackIdAt( popup.gridView.getFirstVisiblePosition() );
		popup.updateMenuHighlight(packId);
	}

}
