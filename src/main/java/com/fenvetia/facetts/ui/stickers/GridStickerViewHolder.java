/*
 * Holds the sticker icon of one grid cell, so a recycled cell needs no new view lookup.
 */
package com.fenvetia.facetts.ui.stickers;

class GridStickerViewHolder
{
    final StickersGridAdapter adapter;
    StickerView icon;

    GridStickerViewHolder(StickersGridAdapter adapter){
        this.adapter = adapter;
    }

}
