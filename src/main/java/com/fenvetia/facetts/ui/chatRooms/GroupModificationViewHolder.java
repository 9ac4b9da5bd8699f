/*
 * Caches one member-edit row's name, role, avatar and delete area so they are not looked up again.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class GroupModificationViewHolder {
    TextView name, role;
    NewAvatarView avatar;
    LinearLayout deleteLayout;
}
