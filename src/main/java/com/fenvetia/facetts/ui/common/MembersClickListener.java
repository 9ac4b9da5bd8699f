/*
 * Click handler on a contact view that opens the member list of a network. It first asks the data
 * layer for fresh information on the network, then starts the contacts activity with the mother
 * id, the network id and a members mode, using a push-left transition.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.contacts.ContactsOthersActivity;

class MembersClickListener implements View.OnClickListener {

    final ContactView view;
    final Activity activity;
    final String motherFid;
    final String networkFid;

    MembersClickListener(ContactView view, Activity activity, String motherFid, String networkFid) {
        this.view = view;
        this.activity = activity;
        this.motherFid = motherFid;
        this.networkFid = networkFid;
    }

    @Override
    public void onClick(View v) {
        FlowController.getInstance().getDataAccess().requestNetworkInfo(motherFid, networkFid);
        Intent intent = new Intent(activity, ContactsOthersActivity.class);
        intent.putExtra("fid", motherFid);
        intent.putExtra("dest", networkFid);
        intent.putExtra("mode_open", "network_members");
        // Request code 12555 is also used by the network details click handler, so results from
        // both arrive under the same code.
        activity.startActivityForResult(intent, 12555);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
