/*
 * Relays grid events to the popup's action listener. Grid positions are turned into pack id and
 * icon pairs by the grid adapter, and for the pack and sticker-select events into a path by
 * StickerManager. A null pair or null path produces no call.
 */
package com.fenvetia.facetts.ui.stickers;

import com.fenvetia.facetts.common.StickerManager;

class StickersGridCallback implements StickerListener {
	
	final StickersPopupWindow popup;
	
	StickersGridCallback( StickersPopupWindow popup ) {
		this.popup = popup;
	}
	
	/**
	 * A refresh just clears the listener's selection.
	 */
	@Override public void onRefresh() { 
		popup.actionListener.onClearSelection();
	}

	@Override public void onPackSelected( int position ) {
		String ids[] = popup.gridAdapter.getPackIdAndIcon(position);
		
		if (ids != null) {
			String packPath = StickerManager.getStickerPath( ids[0], ids[1] );
			if ( packPath != null ) {
				popup.actionListener.onPackSelected( packPath );
			}
		}
	}

	@Override public void onStickerSelected( int position ) {
		String ids[] = popup.gridAdapter.getPackIdAndIcon(position);
		if (ids != null) {
			String path = StickerManager.getStickerPath( ids[0], ids[1] );
			if ( path != null ) {
				popup.actionListener.onStickerLongPressed(path);
			}
		}
	}

	@Override
	public void onStickerLongPressed(int position) {
		
		String ids[] = popup.gridAdapter.getPackIdAndIcon(position);
		if (ids != null) {
			popup.actionListener.onStickerSelected(ids[0],ids[1]);
		}
		
	}

}
