/*
 * Shows a network member's avatar when tapped by calling ImageUtils.showAvatar with the hosting
 * activity and with the fid and network flag captured at construction.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

import com.fenvetia.facetts.util.ImageUtils;

class AvatarClickListener implements View.OnClickListener {

    final NetworkMembersFragment fragment;
    final String fid;
    final boolean network;

    AvatarClickListener(NetworkMembersFragment fragment, String fid, boolean network){
        this.fragment = fragment;
        this.fid = fid;
        this.network = network;
    }

    @Override
    public void onClick(View view) {
        ImageUtils.showAvatar(fragment.getActivity(), fid,network);
    }
}
