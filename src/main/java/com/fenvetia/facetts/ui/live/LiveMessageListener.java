/*
 * Routes the message list's user events to the live fragment, and on a sender tap opens
 * GenericDescriptionActivity for that sender.
 */
package com.fenvetia.facetts.ui.live;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;
import com.fenvetia.facetts.ui.messages.MessageListener;

class LiveMessageListener implements MessageListener {
final LiveMessageFragment fragment;
final ChatRoom conversation;
LiveMessageListener(LiveMessageFragment fragment,ChatRoom conversation){
    this.fragment = fragment;
    this.conversation = conversation;
 }

@Override
public void onReply(int position) {
    fragment.openProfileImage(position);
}
@Override
public void onLongClick(View v, int position) {
    // Only the view and position are forwarded; the first argument of onListItemTouched is passed
    // as null.
    fragment.onListItemTouched(null, v, position);
}
@Override
public void onTextClick(String link) {
}

@Override
public void onAction(int position) {
    fragment.deleteMessage(position);
}
@Override
public void onSenderClick(String from) {
    // mother_fid carries the live's friendId and fid carries the tapped sender.
    Intent intent = new Intent(fragment.getActivity().getApplicationContext(), GenericDescriptionActivity.class);
    intent.putExtra("mother_fid",fragment.friendId);
    intent.putExtra("fid",from);

    boolean isOwner = false;
    // The avatar type is 3 when the conversation's owner equals friendId or the fragment is in
    // moderator mode, and 0 otherwise; getOwner() must not return null.
    if(conversation.getOwner().equals(fragment.friendId) || fragment.moderator){
        isOwner = true;
    }

    if(isOwner){
        intent.putExtra("type_avatar",3);
    } else {
        intent.putExtra("type_avatar",0);
    }

    // The result returns to the activity under request code 12555. The transition override comes
    // after the start call so that it applies to this launch.
    fragment.getActivity().startActivityForResult(intent,12555);
    fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
}

@Override
public void onContentClick(int position) {
    fragment.onItemClick(position);
}

public void onProfileRequested(String fid) {
    fragment.openProfile(fid);
}

    }
