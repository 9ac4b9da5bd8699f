/*
 * Bundles the container, avatar, badge, title and time views of one chat room row; it has no
 * behaviour of its own.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class ChatRoomItemHolder {
    LinearLayout container;
    NewAvatarView avatar;
    ImageView badge;
    TextView title;
    TextView time;
}
