/*
 * Opens ChatRoomsOthersActivity in live-creation mode for the owning fragment's community when the
 * bound view is clicked, using a push-left slide animation.
 */
package com.fenvetia.facetts.ui.live;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

class CreateLiveClickListener implements View.OnClickListener {
    final LiveFragment fragment;

    CreateLiveClickListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.getActivity(), ChatRoomsOthersActivity.class);
        i.putExtra("fid", fragment.communityId);
        i.putExtra("mode_open", "live_create");

        fragment.startActivity(i);
        // overridePendingTransition has to run right after startActivity so that it applies to
        // this transition.
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
