/*
 * Holds references to the views of one contact cell together with the fid of the contact it shows;
 * only avatarView and fid are public.
 */
package com.fenvetia.facetts.ui.grid;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

public class ContactViewHolder {
    TextView nameView;
    TextView pseudoView;
    public NewAvatarView avatarView;
    ImageView conversationIcon;
    ImageView contactIcon;
    ImageView conversationPulse;
    ImageView contactPulse;
    RelativeLayout conversationLayout;
    RelativeLayout contactLayout;
    TextView tagView;
    LinearLayout filterLayout;
    ImageView networkFlag;
    public String fid;
}
