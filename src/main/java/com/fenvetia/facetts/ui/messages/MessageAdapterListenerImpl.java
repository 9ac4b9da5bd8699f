/*
 * Routes message-row events to MessagesListFragment. Content and reply taps both go to
 * onItemClick, the action goes to openItemAt, and long presses go to onListItemTouched with a null
 * list. A text tap sends that text as a new message.
 */
package com.fenvetia.facetts.ui.messages;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class MessageAdapterListenerImpl implements MessageListener {

    final MessagesListFragment fragment;

    MessageAdapterListenerImpl(MessagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContentClick(int position) {
        fragment.onItemClick(position);
    }

    @Override
    public void onReply(int position) {
        fragment.onItemClick(position);
    }

    @Override
    public void onAction(int position) {
        fragment.openItemAt(position);
    }

    @Override
    public void onLongClick(View view, int position) {
        fragment.onListItemTouched(null, view, position);
    }

    @Override
    public void onSenderClick(String fid) {
        // A detached fragment has no activity, so the tap is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // Opens the sender's description with the fragment's friendId as mother_fid and avatar
        // type 0. The result returns under request code 12555, and the slide-up transition is
        // applied after the start.
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), GenericDescriptionActivity.class);
        intent.putExtra("mother_fid", fragment.friendId);
        intent.putExtra("fid", fid);
        intent.putExtra("type_avatar", 0);
        fragment.getActivity().startActivityForResult(intent, 12555);
        fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }

    @Override
    public void onTextClick(String text) {
        fragment.sendTextMessage(text);
    }
}
