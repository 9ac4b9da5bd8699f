/*
 * Caches the views of one pack row so a recycled row can be bound without looking them up again;
 * the package-visible fields are set after construction.
 */
package com.fenvetia.facetts.ui.stickers;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PackViewHolder
{
    final StickerPackAdapter adapter;
    StickerView icon;
    TextView title;
    TextView count;
    ImageView deleteButton;
    TextView clearLabel;
    LinearLayout container;
    TextView removeLabel;
    ImageView touchView;

    public PackViewHolder(StickerPackAdapter adapter){
        this.adapter = adapter;
    }

}
