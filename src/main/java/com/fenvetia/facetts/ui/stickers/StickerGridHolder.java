/*
 * Per-cell holder stored as the tag of grid views; icon stays null for padding cells.
 */
package com.fenvetia.facetts.ui.stickers;

class StickerGridHolder {
	StickerView icon;

	final StickerGridAdapter adapter;

	StickerGridHolder(StickerGridAdapter adapter) {
		this.adapter = adapter;
	}
}
