/*
 * Builds the viewer's pages from the messages of one chat room in Realm, keeping parallel lists of
 * message ids and page kinds. getCount, getItem and getMessagePosition all read these lists.
 * loadMessages fills them in timestamp order, and notifyDataSetChanged refills them before the
 * pager is told, so the page count matches the lists.
 */
package com.fenvetia.facetts.ui.viewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Message;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per picture, gif or snap of a conversation, oldest first.
 */
class ViewerPagerAdapter extends FragmentStatePagerAdapter {

    private final Realm realm;
    private final String senderId;
    private final String roomId;
    private final List<String> mids = new ArrayList<>();
    private final List<Integer> kinds = new ArrayList<>();

    ViewerPagerAdapter(FragmentManager fm, Realm realm, String senderId, String groupId, String conversationId) {
        super(fm);
        this.realm = realm;
        this.senderId = senderId;
        // A non-empty group id takes precedence; otherwise the conversation id names the room.
        this.roomId = groupId != null && groupId.length() > 0 ? groupId : conversationId;
        loadMessages();
    }

    private void loadMessages() {
        mids.clear();
        kinds.clear();
        ChatRoom room = realm.where(ChatRoom.class).equalTo("gid", roomId).findFirst();
        // An unknown room leaves both lists empty, so the pager has no pages.
        if (room == null) {
            return;
        }
        for (Message message : room.getMessages().where().findAllSorted("timestamp", Sort.ASCENDING)) {
            if (message.getStatus() == MessageStatus.RIGHT_NOT_SOURCE) {
                continue;
            }
            // The GIF asset is checked before the message type, so a PICTURE message carrying a
            // GIF asset becomes a GIF page (kind 1).
            if (message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryType() == BinaryType.GIF) {
                mids.add(message.getMid());
                kinds.add(1);
            } else if (message.getType() == MessageType.PICTURE) {
                mids.add(message.getMid());
                kinds.add(0);
            } else if (message.getType() == MessageType.SNAPSNAP) {
                mids.add(message.getMid());
                kinds.add(2);
            }
        }
    }

    /**
     * Ids not in the list map to 0, so the pager opens on the first page rather than at an invalid
     * index.
     */
    int getMessagePosition(String mid) {
        int index = mids.indexOf(mid);
        return index < 0 ? 0 : index;
    }

    @Override
    public void notifyDataSetChanged() {
        loadMessages();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mids.size();
    }

    @Override
    public Fragment getItem(int position) {
        ViewerFragment fragment;
        // Kind codes come from loadMessages: 1 is GIF, 2 is SNAPSNAP, and anything else gets a
        // picture page.
        switch (kinds.get(position)) {
            case 1:
                fragment = new GifViewerFragment();
                break;
            case 2:
                fragment = new SnapSnapViewerFragment();
                break;
            default:
                fragment = new PictureViewerFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putString("mid", mids.get(position));
        // Every page gets the same sender id under "fid"; only "mid" and the page index differ
        // between pages.
        args.putString("fid", senderId);
        fragment.setArguments(args);
        fragment.setPageIndex(position);
        return fragment;
    }
}
