/*
 * Caches one search row's child views as the row's tag; fid starts empty and is set to the bound
 * Facett's id after each bind.
 */
package com.fenvetia.facetts.ui.discover2;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.SearchAvatarView;

class SearchViewHolder {

    TextView title;
    TextView subtitle;
    TextView pseudonym;
    TextView role;
    SearchAvatarView avatar;
    LinearLayout engageButton;
    TextView youLabel;
    TextView friendLabel;
    TextView waitingLabel;
    String fid;
}
