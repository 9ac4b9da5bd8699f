/*
 * Keeps the avatar, name and role views of one validation row for reuse by GroupValidationAdapter.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

class GroupValidationViewHolder {
    NewAvatarView avatar;
    TextView firstLine;
    TextView role;
}
