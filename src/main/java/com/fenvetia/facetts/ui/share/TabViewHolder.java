/*
 * Holds one tab's icon and label views together with the share fragment that the tab belongs to.
 */
package com.fenvetia.facetts.ui.share;

import android.widget.ImageView;
import android.widget.TextView;

class TabViewHolder {

    final ShareContactsChoiceFragment fragment;

    TabViewHolder(ShareContactsChoiceFragment shareFragment) {
        fragment = shareFragment;
    }

    public ImageView icon;
    public TextView label;

}
