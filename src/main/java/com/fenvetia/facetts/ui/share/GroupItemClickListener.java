/*
 * Handles a tap on the groups list by finding the chosen room's "name" detail and passing the
 * room's gid and that name to the owning fragment's listener. A room without a name detail gives
 * an empty name, and a position with no room is ignored.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.RawDetail;

import io.realm.RealmResults;

class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final ChatRoomGroupAdapter adapter;
    final ShareContactsChoiceFragment fragment;

    GroupItemClickListener(ShareContactsChoiceFragment shareFragment, ChatRoomGroupAdapter chatRoomGroupAdapter) {
        fragment = shareFragment;
        adapter = chatRoomGroupAdapter;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        ChatRoom groupChat = adapter.getItem(position);

        if (groupChat != null) {

            // Matches details whose "name" field is the string "name"; when several match, only
            // the first is used.
            RealmResults<RawDetail> groupNameResult = groupChat.getDetails().where().equalTo("name", "name").findAll();

            String groupName = "";

            if (groupNameResult.size() > 0) {
                groupName = groupNameResult.get(0).getValue();
            }

            fragment.listener.onGroupChosen(groupChat.getGid(), groupName);

        }

    }
}
