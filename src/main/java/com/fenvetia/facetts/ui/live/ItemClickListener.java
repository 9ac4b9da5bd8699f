/*
 * Handles taps on the live list: the row just after the last adapter item restores ignored lives,
 * and any other row opens that chat room in ChatRoomsOthersActivity.
 */
package com.fenvetia.facetts.ui.live;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final LiveFragment fragment;

    ItemClickListener(LiveFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Drops one leading list row so the position becomes an adapter index: with 5 items,
        // tapping list position 1 gives item 0, and list position 6 gives 5, which equals getCount
        // and so hits the overflow row.
        position = position - 1;

        if (position == fragment.adapter.getCount()) { //c'est une ligne de debordement

            fragment.unignoreLives();

        } else {
            ChatRoom room = fragment.adapter.getItem(position);

            if (room != null) {
                // The room was already fetched and null-checked above, so the same item is read a
                // second time here.
                String gid = fragment.adapter.getItem(position).getGid();

                Intent i = new Intent(fragment.getActivity(), ChatRoomsOthersActivity.class);
                i.putExtra("fid", fragment.communityId);
                i.putExtra("gid", gid);
                i.putExtra("mode_open", "live_message");

                // 12555 is the request code, so the host activity's onActivityResult must match it
                // to handle the result of this screen.
                fragment.getActivity().startActivityForResult(i, 12555);
                fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        }
    }
}
