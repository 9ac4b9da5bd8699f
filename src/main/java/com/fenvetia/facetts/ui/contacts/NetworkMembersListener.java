package com.fenvetia.facetts.ui.contacts;

/**
 * Notifies the listener of the user's actions on the network members
 * (select a member, remove or join, done)
 */
public interface NetworkMembersListener {
    void onRemove(String network);
    void onMemberSelected(String fid, String network, int position);
    void onDone();
}
