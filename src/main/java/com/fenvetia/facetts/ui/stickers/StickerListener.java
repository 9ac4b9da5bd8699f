/*
 * Callbacks for refresh, pack selection, and a sticker tap or long press, each keyed by position.
 */
package com.fenvetia.facetts.ui.stickers;

public interface StickerListener {
	void onRefresh();
	void onPackSelected(int position);
	void onStickerSelected(int position);
	void onStickerLongPressed(int position);
}
