/*
 * Opens the details screen for one network fid. It first requests network info for that fid under
 * the adapter's motherFid. It then starts GenericDescriptionActivity for a result, passing both
 * fids and avatar type 0, with an up-from-bottom transition.
 */
package com.fenvetia.facetts.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class NetworkClickListener implements View.OnClickListener {
    final ContactsListAdapter adapter;
    final String fid;

    NetworkClickListener(ContactsListAdapter contactsListAdapter, String fid) {
        this.adapter = contactsListAdapter;
        this.fid = fid;
    }

    @Override
    public void onClick(View view) {
        FlowController.getInstance().getDataAccess().requestNetworkInfo(adapter.motherFid, fid);

        Intent details = new Intent(adapter.activity.getApplicationContext(), GenericDescriptionActivity.class);
        details.putExtra("mother_fid", adapter.motherFid);
        details.putExtra("fid", fid);
        details.putExtra("type_avatar", 0);
        adapter.activity.startActivityForResult(details, 12555);
        adapter.activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }
}
