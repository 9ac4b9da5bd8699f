/*
 * Row-tap handler for the chat room list that opens ChatRoomsOthersActivity. The optional header
 * row opens it in broadcast mode and any other row opens it in message mode. For a room that is
 * not a group chat, it first takes the first member whose fid differs from the fragment's own,
 * then either syncs that member or requests its network info, and only then starts the activity.
 * Both launches use request code 12555 and the same slide-in animation.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;

import io.realm.RealmResults;

class ChatRoomsItemClickListener implements AdapterView.OnItemClickListener {
    final ChatRoomsFragment fragment;

    ChatRoomsItemClickListener(ChatRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List position 0 is skipped, so the first row after it becomes index 0.
        int itemPos = position - 1;
        // When headerAdapter is set, index 0 is the broadcast row; for example, position 1 gives
        // itemPos 0 and opens broadcast mode.
        if (itemPos == 0 && fragment.headerAdapter != null && fragment.getActivity() != null) {// first item and header is showing
            Intent intent = new Intent(fragment.getActivity(), ChatRoomsOthersActivity.class);
            intent.putExtra("fid", fragment.fid);
            intent.putExtra("mode_open", "broadcast_global");
            fragment.getActivity().startActivityForResult(intent, 12555);
            fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            if (fragment.headerAdapter != null) {
                // Steps past the broadcast row as well, so with the header shown, position 3
                // becomes adapter item 1.
                itemPos -= 1;
            }
            // Without the header, position 1 gives itemPos 0 and lands here, because the broadcast
            // branch needs headerAdapter.
            if (itemPos >= 0 && fragment.adapter.getItem(itemPos) != null && fragment.getActivity() != null) {
                if (!fragment.adapter.getItem(itemPos).isGroupChat()) {
                    RealmResults<Facett> members = fragment.adapter.getItem(itemPos).getMembers()
                            .where().notEqualTo("fid", fragment.fid).findAll();
                    if (members.size() > 0) {
                        Facett start = members.first();
                        // A contact that is not a network contact is synced by fid; a network
                        // contact gets its network info requested for the fragment's fid instead.
                        if (start.getFid() != null && !start.isNetwork()) {
                            FlowController.getInstance().getDataAccess().syncFacett(start.getFid());
                        } else if (start.getFid() != null) {
                            FlowController.getInstance().getDataAccess().requestNetworkInfo(fragment.fid, start.getFid());
                        }
                    }
                }

                Intent intent = new Intent(fragment.getActivity(), ChatRoomsOthersActivity.class);
                intent.putExtra("fid", fragment.fid);
                intent.putExtra("gid", fragment.adapter.getItem(itemPos).getGid());
                intent.putExtra("mode_open", "message");
                fragment.getActivity().startActivityForResult(intent, 12555);
                fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }
}
