/*
 * Caches one contact row's views and the fid last bound to that row.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.view.View;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class ChatRoomsPlusViewHolder {
    NewAvatarView avatar;
    TextView firstLine;
    TextView role;
    String fid;
    View divider;
}
