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
public void onAvatarClick(int position) {
    fragment.openProfileImage(position);
}
@Override
public void onItemClick(View v, int position) {
    fragment.onListItemTouched(null, v, position);
}
@Override
public void onLinkClick(String link) {
}

@Override
public void onDeleteRequested(int position) {
    fragment.deleteMessage(position);
}
@Override
public void openDescription(String from) {
    Intent intent = new Intent(fragment.getActivity().getApplicationContext(), GenericDescriptionActivity.class);
    intent.putExtra("mother_fid",fragment.motherFid);
    intent.putExtra("fid",from);

    boolean isOwner = false;
    if(conversation.getOwner().equals(fragment.motherFid) || fragment.moderator){
        isOwner = true;
    }

    if(isOwner){
        intent.putExtra("type_avatar",3);
    } else {
        intent.putExtra("type_avatar",0);
    }

    fragment.getActivity().startActivityForResult(intent,12555);
    fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
}

@Override
public void onReplyRequested(int position) {
    fragment.onItemClick(position);
}

@Override
public void onProfileRequested(String fid) {
    fragment.openProfile(fid);
}

    }
