/*
 * Turns a tap on the contacts list into navigation. A tap on the friending header opens the
 * contact queries screen, and a tap on the crossed header opens ShakedActivity for a result. A tap
 * on a row opens either a member list or a chat room, depending on the row's view type. Header
 * taps are recognised by comparing the tapped view with the fragment's header views. The list
 * position is then shifted down by one for each header present, so it indexes the adapter. Both
 * headers are ignored while a search is active.
 */
package com.fenvetia.facetts.ui.contacts;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsOthersActivity;
import com.fenvetia.facetts.ui.discover.ShakedActivity;

class ContactsItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;

    ContactsItemClickListener(ContactsFragment contactsFragment) {
        this.fragment = contactsFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.i(ContactsFragment.TAG, "position origine:" + position);
        // The list position is one ahead of the adapter index, so one is subtracted first; with no
        // friending or crossed header counted, list position 3 becomes adapter index 2.
        int itemPos = position - 1;
        if (fragment.friendingHeader != null && !fragment.searchActive) {
            Log.i(ContactsFragment.TAG, "item_queries_header est là");
            if (view == fragment.friendingHeader) {
                Intent i = new Intent(fragment.getActivity(), ContactsOthersActivity.class);
                i.putExtra("fid", fragment.facettId);
                i.putExtra("mode_open", "contact_queries");
                fragment.startActivity(i);
                fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                return;
            }
            // Each header shown above the rows shifts adapter indexes by one more; with both
            // headers, list position 4 ends at index 1.
            itemPos--;
        }
        if (fragment.crossedHeader != null && !fragment.searchActive) {
            Log.i(ContactsFragment.TAG, "item_cross_header est là");
            if (view == fragment.crossedHeader) {
                Intent shakedContacts = new Intent(fragment.getActivity(), ShakedActivity.class);
                shakedContacts.putExtra("fid", fragment.facettId);
                shakedContacts.putExtra("action", "bt");
                fragment.getActivity().startActivityForResult(shakedContacts, 5842);
                fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                return;
            }
            itemPos--;
        }
        Log.i(ContactsFragment.TAG, "position à la fin:" + itemPos);
        // Stops when the fragment is detached from its activity or the adapter has no item at the
        // computed index.
        if (fragment.getActivity() == null || fragment.adapter.getItem(itemPos) == null) {
            return;
        }
        // Type 1 opens ContactsOthersActivity in network_members mode for the item's fid, type 0
        // opens a chat with the item, and any other type does nothing.
        switch (fragment.adapter.getItemViewType(itemPos)) {
            case 1:
                // A failure while requesting data or starting the screen is logged and the tap is
                // dropped.
                try {
                    String cnt = fragment.adapter.getItem(itemPos).getFid();
                    // Network info for this fid is requested from the data layer before its member
                    // list opens.
                    FlowController.getInstance().getDataAccess().requestNetworkInfo(fragment.facettId, cnt);
                    Intent networkMembers = new Intent(fragment.getActivity(), ContactsOthersActivity.class);
                    networkMembers.putExtra("fid", fragment.facettId);
                    networkMembers.putExtra("dest", cnt);
                    networkMembers.putExtra("mode_open", "network_members");
                    fragment.getActivity().startActivityForResult(networkMembers, 12555);
                    fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } catch (Throwable e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);

                }
                break;

            case 0:
                try {
                    // Syncs the contact, then gets or creates the chat room between the current
                    // facett and the contact; the chat screen receives that room's gid.
                    FlowController.getInstance().getDataAccess().syncFacett(fragment.adapter.getItem(itemPos).getFid());
                    ChatRoom currentChatRoom =
                            FlowController.getInstance().getDataAccess().getOrCreateChatRoom(
                                    fragment.getRealm(), fragment.facettId, fragment.adapter.getItem(itemPos).getFid());

                    Intent chatIntent = new Intent(fragment.getActivity(), ChatRoomsOthersActivity.class);
                    chatIntent.putExtra("fid", fragment.facettId);
                    chatIntent.putExtra("gid", currentChatRoom.getGid());
                    chatIntent.putExtra("mode_open", "message");
                    fragment.startActivity(chatIntent);
                    fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } catch (Throwable e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                }
                break;
            default:
                break;
        }

    }
}
