/*
 * Caches the name, avatar and friend-icon views of one member grid cell so that
 * MembersGridAdapter.getView can reuse an inflated cell.
 */
package com.fenvetia.facetts.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;

public class MemberViewHolder {

    final MembersGridAdapter adapter;

    public MemberViewHolder(MembersGridAdapter adapter){
        this.adapter = adapter;
    }

    TextView name;
    NewAvatarView avatar;
    ImageView friendIcon;
}
