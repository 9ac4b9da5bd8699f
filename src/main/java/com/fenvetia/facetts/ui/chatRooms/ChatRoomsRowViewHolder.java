/*
 * Holds one chat room row's child views: the room avatar, three text views, three member avatar
 * slots, the badge layout and image, a divider and an actions layout.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

public class ChatRoomsRowViewHolder {
    NewAvatarView avatar;
    TextView firstLine;
    TextView secondLine;
    TextView lastMessage;
    LinearLayout container;
    NewAvatarView memberAvatar1;
    NewAvatarView memberAvatar2;
    NewAvatarView memberAvatar3;
    RelativeLayout badgeLayout;
    ImageView badgeImage;
    View divider;
    LinearLayout actionsLayout;
}
