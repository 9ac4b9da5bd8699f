/*
 * Opens the description screen for one fid fixed at construction, unlike the list listener that
 * reads the fid from the tapped row.
 */
package com.fenvetia.facetts.ui.live;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class LiveOthersOpenDescriptionListener implements View.OnClickListener {
    final LiveModificationOthersFragment fragment;
    final FragmentActivity activity;
    final String fid;

    LiveOthersOpenDescriptionListener(LiveModificationOthersFragment owner, FragmentActivity activity, String otherFid) {
        fragment = owner;
        this.activity = activity;
        fid = otherFid;
    }

    @Override
    public void onClick(View v) {
        // The activity passed in starts the screen and receives the result under request code
        // 12555, with the fragment's facettId sent as mother_fid and type_avatar 0.
        Intent inte = new Intent(activity.getApplicationContext(), GenericDescriptionActivity.class);
        inte.putExtra("mother_fid", fragment.facettId);
        inte.putExtra("fid", fid);
        inte.putExtra("type_avatar", 0);
        activity.startActivityForResult(inte, 12555);
        activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }

}
