/*
 * Handles a tap on the live chats list by finding the chosen room's "name" detail and passing the
 * room's gid and that name to the fragment's onLiveChosen. A room without a name detail gives an
 * empty name, and a position with no room is ignored.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;
import android.widget.AdapterView;

import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.RawDetail;

import io.realm.RealmResults;

class LiveItemClickListener implements AdapterView.OnItemClickListener {

    final ShareLiveAdapter adapter;
    final ShareContactsChoiceFragment fragment;

    LiveItemClickListener(ShareContactsChoiceFragment contactsFragment, ShareLiveAdapter chatRoomLiveAdapter) {
        fragment = contactsFragment;
        adapter = chatRoomLiveAdapter;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        ChatRoom liveChat = adapter.getItem(position);

        if (liveChat != null) {

            // Matches details whose "name" field is the string "name"; only the first match is
            // used.
            RealmResults<RawDetail> liveNameResult = liveChat.getDetails().where().equalTo("name", "name").findAll();

            String liveName = "";

            if (liveNameResult.size() > 0) {
                liveName = liveNameResult.get(0).getValue();
            }

            fragment.listener.onLiveChosen(liveChat.getGid(), liveName);

        }

    }
}
