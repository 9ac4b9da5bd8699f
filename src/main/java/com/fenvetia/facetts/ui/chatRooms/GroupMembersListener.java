/*
 * Handles add and remove requests for members on the group edit screen by reading and changing the
 * fragment's adapter and member collection.
 */
package com.fenvetia.facetts.ui.chatRooms;

import com.fenvetia.facetts.model.Facett;

import java.util.ArrayList;

class GroupMembersListener implements ChatRoomsGroupModificationListener {
    final ChatRoomsGroupModificationFragment fragment;

    GroupMembersListener(ChatRoomsGroupModificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddMember() {
        ArrayList<String> existingUsers = new ArrayList<String>();
        // Only the first getCount() - 1 items are taken as members; with 4 items, indices 0 to 2
        // are collected. Each of them must be a Facett.
        for(int i = 0; i < fragment.adapter.getCount() -1; i++) {
            Facett facett = (Facett) fragment.adapter.getItem(i);
            existingUsers.add(facett.getFid());
        }
        fragment.listener.addMembers(existingUsers);
    }

    @Override
    public void onRemoveMember(int position) {
        Facett facett = (Facett) fragment.adapter.getItem(position);
        // Remove the member from both the adapter and the fragment's members by fid, so the two
        // stay the same.
        fragment.adapter.remove(facett);
        fragment.members.remove(facett.getFid());
    }
}
