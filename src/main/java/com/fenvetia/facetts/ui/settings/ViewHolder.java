/*
 * Caches one bubble color row's label and icon views, together with the BubbleColorAdapter that
 * owns it.
 */
package com.fenvetia.facetts.ui.settings;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView label;
    ImageView icon;

    final BubbleColorAdapter owner;

    ViewHolder(BubbleColorAdapter owner) {
        this.owner = owner;
    }
}
