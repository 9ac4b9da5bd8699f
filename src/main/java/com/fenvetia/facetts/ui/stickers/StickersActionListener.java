/*
 * Callbacks from the stickers popup for sticker, pack and cleared selections.
 */
package com.fenvetia.facetts.ui.stickers;

public interface StickersActionListener {

	void onStickerSelected(String packId, String stickerId);
	void onStickerLongPressed(String stickerPath);
	void onPackSelected(String packId);
	void onClearSelection();
	
	
}
