/*
 * Groups one sticker menu row's icon view, option button and pack ID with an adapter reference;
 * only the adapter is set by the constructor and cannot change.
 */
package com.fenvetia.facetts.ui.stickers;

import android.widget.ImageView;

public class StickerMenuHolder {
	public StickerView icon;
	public ImageView optionButton;
	public String packID;

	public final StickerMenuAdapter adapter;

	public StickerMenuHolder(StickerMenuAdapter adapter) {
		this.adapter = adapter;
	}
}
