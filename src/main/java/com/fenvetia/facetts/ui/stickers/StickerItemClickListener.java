/*
 * Turns a grid tap into a sticker selection. The adapter supplies a pack id and icon pair, and the
 * call is skipped if that pair or the action listener is null.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;
import android.widget.AdapterView;

class StickerItemClickListener implements AdapterView.OnItemClickListener {
	
	final StickersPopupWindow popup;
	
	StickerItemClickListener( StickersPopupWindow popup ) {
		this.popup = popup;
	}
	
	@Override 
	public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 ) {
		String[] ids =  popup.gridAdapter.getPackIdAndIcon(arg2); 
		if (ids != null && popup.actionListener != null) popup.actionListener.onStickerSelected(ids[0], ids[1]);
	}
}
