/*
 * Opens the description screen for one fid. It first asks the data layer for that fid's network
 * info under the adapter's currentUserId. It then starts GenericDescriptionActivity with request
 * code 12555 and the up_from_bottom animation.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class OpenDescriptionWithSaveListener implements View.OnClickListener {
    private final ChatRoomListAdapter owner;
    private final String fid;

    OpenDescriptionWithSaveListener(ChatRoomListAdapter owner, String fid) {
        this.owner = owner;
        this.fid = fid;
    }

    @Override
    public void onClick(View v) {
        FlowController.getInstance().getDataAccess().requestNetworkInfo(owner.currentUserId, fid);

        Intent in = new Intent(owner.activity.getApplicationContext(), GenericDescriptionActivity.class);
        in.putExtra("mother_fid", owner.currentUserId);
        in.putExtra("fid", fid);
        in.putExtra("type_avatar", 0);
        owner.activity.startActivityForResult(in, 12555);
        // overridePendingTransition takes effect only when called right after startActivity, so it
        // must stay after that call.
        owner.activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }
}
