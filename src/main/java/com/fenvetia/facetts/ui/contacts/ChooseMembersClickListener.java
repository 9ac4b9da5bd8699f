/*
 * Starts ChooseMembersActivity for the network shown by NetworkMembersFragment. It passes the
 * owner fid, the network id from dest, the bubble style and an empty member list, then applies a
 * slide-left transition.
 */
package com.fenvetia.facetts.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.addNetwork.ChooseMembersActivity;

import java.util.ArrayList;

class ChooseMembersClickListener implements View.OnClickListener {

    final NetworkMembersFragment fragment;

    ChooseMembersClickListener(NetworkMembersFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Intent i = new Intent(fragment.getActivity(), ChooseMembersActivity.class);
        i.putExtra("fid", fragment.fid);
        i.putExtra("network", fragment.dest);
        // This cast assumes the hosting activity is a ContactsOthersActivity. The result is
        // returned to that activity under request code 5841.
        i.putExtra("bubbleStyle", ((ContactsOthersActivity)(fragment.getActivity())).getStyleName());
        i.putExtra("list_members", new ArrayList<String>());
        fragment.getActivity().startActivityForResult(i, 5841);
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
