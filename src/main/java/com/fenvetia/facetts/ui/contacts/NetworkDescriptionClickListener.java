/*
 * Opens GenericDescriptionActivity for the network shown in NetworkMembersFragment, passing the
 * owner fid, the network fid and avatar type 0. It slides the new screen up from the bottom and
 * finishes the current activity.
 */
package com.fenvetia.facetts.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class NetworkDescriptionClickListener implements View.OnClickListener {

    final NetworkMembersFragment fragment;

    NetworkDescriptionClickListener(NetworkMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), GenericDescriptionActivity.class);
            intent.putExtra("mother_fid", fragment.fid);
            intent.putExtra("fid", fragment.dest);
            int type = 0;
            intent.putExtra("type_avatar", type);
            fragment.getActivity().startActivityForResult(intent, 12555);
            fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
            // Finishing the host closes this activity after the launch instead of leaving it
            // beneath the description screen.
            fragment.getActivity().finish();
        }
    }
}
