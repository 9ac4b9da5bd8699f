/*
 * Plain holder grouping one contact row's avatar, name, date and message views, its container
 * layout and its fid.
 */
package com.fenvetia.facetts.ui.messages;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

public class ContactViewHolder2 {

    public NewAvatarView avatar;
    TextView nameView;
    TextView dateView;
    TextView messageView;
    LinearLayout container;
    String fid;
}
