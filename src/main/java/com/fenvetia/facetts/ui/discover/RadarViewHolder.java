/*
 * Caches the views of one radar list row and the fid of its entry. EngageClickListener2 and
 * JoinDialogCallback clear engageButton's listener to block repeat engages.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.settings.HeaderPictureAvatar;

class RadarViewHolder {
    TextView firstLine;
    TextView secondLine;
    HeaderPictureAvatar avatar;
    TextView pseudo;
    String fid;
    LinearLayout engageButton;
    TextView youLabel;
    TextView friendLabel;
    TextView waitingLabel;
    TextView timestamp;
    RelativeLayout header;
    TextView letter;
    View divider;
    LinearLayout networks;
    TextView engageText;
}
