/*
 * Opens the member list of one network. It first asks the data layer for that network's info, then
 * starts ContactsOthersActivity in network_members mode, passing the adapter's fid and the network
 * fid as destination.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.contacts.ContactsOthersActivity;

class NetworkMembersClickListener implements View.OnClickListener {

    final RadarListAdapter adapter;
    final String networkFid;



    NetworkMembersClickListener(RadarListAdapter adapter, String fid) {
        this.adapter = adapter;
        networkFid = fid;
    }

    @Override
    public void onClick(View view) {
        FlowController.getInstance().getDataAccess().requestNetworkInfo(adapter.fid, networkFid);
        Intent intent = new Intent(adapter.activity, ContactsOthersActivity.class);
        intent.putExtra("fid", adapter.fid);
        intent.putExtra("dest", networkFid);
        intent.putExtra("mode_open", "network_members");

        // Starting for a result, with this request code, lets the adapter's activity match the
        // reply when the member screen returns.
        adapter.activity.startActivityForResult(intent, 12555);
        adapter.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
