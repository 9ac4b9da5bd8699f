/*
 * Caches one radar row's child views and is stored as the row's tag by RadarAdapter; fid starts
 * empty and is set to the bound Facett's fid after each bind.
 */
package com.fenvetia.facetts.ui.discover2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.settings.HeaderPictureAvatar;

class RadarViewHolder {

    TextView title;
    TextView subtitle;
    TextView pseudonym;
    HeaderPictureAvatar avatar;
    LinearLayout engageButton;
    TextView youLabel;
    TextView friendLabel;
    TextView waitingLabel;
    String fid;
    TextView timestamp;
    RelativeLayout header;
    View divider;
}
