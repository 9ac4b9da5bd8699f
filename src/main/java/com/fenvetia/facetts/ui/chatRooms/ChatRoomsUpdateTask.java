/*
 * Rebuilds the chat rooms screen from the Realm record for the fragment's fid. It loads that
 * record into fragment.chatRoom, then adds, rebinds or removes the official header row depending
 * on whether an official room exists. Next it lists the non-official rooms newest first, or hides
 * the list and shows the scroll view when there are none. The invite button is rebound on each run
 * with the current pseudonym and network flag. Any throwable is printed and swallowed, leaving the
 * views as far as they got.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.ChatRoom;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

class ChatRoomsUpdateTask implements Runnable {
    final ChatRoomsFragment fragment;
    ChatRoomsUpdateTask(ChatRoomsFragment chatroomsfragment) {
        fragment = chatroomsfragment;
    }
    @Override
    public void run() {
        try {
            RealmDataController dataController = FlowController.getInstance().getDataAccess();
            Realm realm = dataController.getRealm();
            fragment.chatRoom = dataController.getFacett(realm, fragment.fid);
            // Nothing on screen changes when the record is missing or the fragment is detached;
            // fragment.chatRoom still holds the result, null included.
            if ((fragment.chatRoom == null) || (fragment.getActivity() == null)) {
                return;
            }
                // The header is built only once; a non-null headerAdapter marks it as already
                // added to the list.
                if ((fragment.chatRoom.getChatRooms().where().equalTo("official", true).count() > 0L) && (fragment.headerAdapter == null)) {
                    fragment.headerAdapter = new OfficialListItemView(fragment.getActivity());
                    fragment.listView.addHeaderView(fragment.headerAdapter);
                }
                // With an official room, the header shows the contact count and the first official
                // room's last message time; otherwise an existing header is removed and cleared so
                // a later run can add it again.
                if ((fragment.headerAdapter != null) && (fragment.chatRoom.getContacts() != null) && (fragment.chatRoom.getChatRooms() != null) && (fragment.chatRoom.getChatRooms().where().equalTo("official", true).count() > 0L)) {
                    ChatRoom chatrom = (ChatRoom)fragment.chatRoom.getChatRooms().where().equalTo("official", true).findFirst();
                    fragment.headerAdapter.bind(fragment.chatRoom.getContacts().size(), chatrom.getLastMessageTimestamp());
                } else if (fragment.headerAdapter != null) {
                    fragment.listView.removeHeaderView(fragment.headerAdapter);
                    fragment.headerAdapter = null;
                }
                // Non-official rooms sorted by lastMessageTimestamp descending, so the most recent
                // conversation comes first.
                RealmResults chatroomslist = fragment.chatRoom.getChatRooms().where().equalTo("official", false).findAllSorted("lastMessageTimestamp", Sort.DESCENDING);
                // First non-empty result: create the adapter, show the list and sticky view, and
                // hide the scroll view.
                if ((chatroomslist.size() > 0) && (fragment.adapter == null)) {
                    Log.i("corwin", "new adapter");
                    fragment.adapter = new ChatRoomListAdapter(fragment.getActivity(), chatroomslist, fragment.executor, fragment.fid, FlowController.getInstance().getDataAccess().getNetworkContacts(fragment.fid));
                    fragment.listView.setAdapter(fragment.adapter);
                    fragment.adapter.notifyDataSetChanged();
                    // Removing before adding keeps a single registration; LayoutChangeListener
                    // drops itself after one call, so this arms it for the next layout pass.
                    fragment.listView.removeOnLayoutChangeListener(fragment.layoutChangeListener);
                    fragment.listView.addOnLayoutChangeListener(fragment.layoutChangeListener);
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.stickyView.setVisibility(View.VISIBLE);
                    fragment.scrollView.setVisibility(View.INVISIBLE);
                } else if ((chatroomslist.size() > 0) && (fragment.adapter != null)) {
                    Log.i("corwin", "notify adapter");
                    fragment.adapter.setNetworks(FlowController.getInstance().getDataAccess().getNetworkContacts(fragment.fid));
                    fragment.adapter.notifyDataSetChanged();
                    fragment.listView.removeOnLayoutChangeListener(fragment.layoutChangeListener);
                    fragment.listView.addOnLayoutChangeListener(fragment.layoutChangeListener);
                } else if (chatroomslist.size() == 0) {
                    Log.i("corwin", "scrollView visible");
                    // No rooms: drop the adapter, stop footer resizing and reset the header
                    // position to 0.
                    fragment.adapter = null;
                    fragment.listView.setAdapter(null);
                    fragment.listView.removeOnLayoutChangeListener(fragment.layoutChangeListener);
                    fragment.listView.setVisibility(View.INVISIBLE);
                    fragment.stickyView.setVisibility(View.INVISIBLE);
                    fragment.scrollView.setVisibility(View.VISIBLE);
                    fragment.moveHeader(0);
                }

                // Captured now, so clicks use this run's pseudonym and flag until the next run
                // rebinds the button.
                final String textPseudo = fragment.chatRoom.getPseudonym();
                final boolean network = fragment.chatRoom.isNetwork();

                fragment.inviteButton.setOnClickListener(new PseudonymClickListener(this, textPseudo, network));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
