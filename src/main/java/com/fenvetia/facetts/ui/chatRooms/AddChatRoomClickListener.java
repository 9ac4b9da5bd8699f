/*
 * Click handler that opens ChatRoomsOthersActivity for the fragment's fid in "plus" mode, with the
 * push-left animation pair.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;

class AddChatRoomClickListener implements View.OnClickListener {
    final ChatRoomsFragment fragment;
    AddChatRoomClickListener(ChatRoomsFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View view) {
        Intent mainIntent = new Intent(fragment.getActivity(), ChatRoomsOthersActivity.class);
        mainIntent.putExtra("fid", fragment.fid);
        // GroupCreationClickListener opens the same activity and differs only in this extra,
        // passing "group_creation".
        mainIntent.putExtra("mode_open", "plus");
        fragment.getActivity().startActivity(mainIntent);
        // overridePendingTransition must come right after startActivity to apply to this launch.
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
