/*
 * Holds the views of one picker row so getView looks them up once, when the row is inflated, and
 * then reuses them through the view tag.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class GroupCreationViewHolder {
    TextView name, role;
    NewAvatarView avatar;
    LinearLayout layout;
    ImageView checkbox;
}
