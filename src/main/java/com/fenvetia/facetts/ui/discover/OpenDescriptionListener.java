/*
 * Opens the description screen for an entry tapped in the search list. It first asks the data
 * access layer for network info on fid under the adapter's current fid. It then starts
 * GenericDescriptionActivity with both ids as extras and plays a slide-up transition.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class OpenDescriptionListener implements View.OnClickListener
{
    final PeeringSearchWithHeaderAdapter adapter;
    final String fid;

    OpenDescriptionListener(PeeringSearchWithHeaderAdapter adapter, String fid)
    {
        this.adapter = adapter;
        this.fid = fid;
    }

    @Override
    public void onClick(View v)
    {
        FlowController.getInstance().getDataAccess().requestNetworkInfo(adapter.currentFid, fid);
        Intent intent = new Intent(adapter.activity.getApplicationContext(), GenericDescriptionActivity.class);
        intent.putExtra("mother_fid", adapter.currentFid);
        intent.putExtra("fid", fid);
        intent.putExtra("type_avatar", 0);
        // Request code 12555 identifies this launch when the result comes back to the activity's
        // onActivityResult.
        adapter.activity.startActivityForResult(intent, 12555);
        adapter.activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }
}
