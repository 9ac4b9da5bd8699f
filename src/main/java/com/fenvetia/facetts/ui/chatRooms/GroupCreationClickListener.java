/*
 * Click handler that opens ChatRoomsOthersActivity for the fragment's fid with mode_open
 * "group_creation", using the push-left animation pair.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;

class GroupCreationClickListener implements View.OnClickListener {
    final ChatRoomsFragment fragment;
    GroupCreationClickListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View view) {
        Intent mainIntent = new Intent(fragment.getActivity(), ChatRoomsOthersActivity.class);
        mainIntent.putExtra("fid", fragment.fid);
        // Only this extra differs from AddChatRoomClickListener, which passes "plus".
        mainIntent.putExtra("mode_open", "group_creation");
        fragment.getActivity().startActivity(mainIntent);
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
