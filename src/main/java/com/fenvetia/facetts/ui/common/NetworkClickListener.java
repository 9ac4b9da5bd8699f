/*
 * Click handler on a contact view that opens a network's description screen. It requests fresh
 * network information from the data layer, then starts the description activity with the mother
 * id, the network id and avatar type 0, rising from the bottom.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class NetworkClickListener implements View.OnClickListener {

    final ContactView view;
    final Activity activity;
    final String motherFid;
    final String fid;

    NetworkClickListener(ContactView view, Activity activity, String motherFid, String fid) {
        this.view = view;
        this.activity = activity;
        this.motherFid = motherFid;
        this.fid = fid;
    }

    @Override
    public void onClick(View v) {
        FlowController.getInstance().getDataAccess().requestNetworkInfo(motherFid, fid);
        // The intent is built on the application context but started from the activity, so the
        // result still returns to the activity.
        Intent details = new Intent(activity.getApplicationContext(), GenericDescriptionActivity.class);
        details.putExtra("mother_fid", motherFid);
        details.putExtra("fid", fid);
        details.putExtra("type_avatar", 0);
        // Shares request code 12555 with the members click handler.
        activity.startActivityForResult(details, 12555);
        activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }
}
