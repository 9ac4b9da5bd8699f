/*
 * Caches the child views of one inflated discover card, so DiscoverCardAdapter looks them up once
 * and reuses them through the view's tag when the card is recycled.
 */
package com.fenvetia.facetts.ui.discover2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CardViewHolder {

    TextView title;
    EventAvatarView avatar;
    TextView description;
    CardPictureView picture;
    LinearLayout container;
    LinearLayout progressBar;
    ImageView networkFlag;

    final DiscoverCardAdapter adapter;

    public CardViewHolder(DiscoverCardAdapter adapter) {
        this.adapter = adapter;
    }
}
