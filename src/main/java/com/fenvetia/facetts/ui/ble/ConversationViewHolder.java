/*
 * Holds the child views of one conversation row. ConversationAdapter finds them once at inflation
 * and stores the holder in the row's tag, so later binds skip findViewById. SwipeListener reads
 * the same tag to stop the Realm avatar.
 */
package com.fenvetia.facetts.ui.ble;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.SearchAvatarView;

public class ConversationViewHolder {
    TextView displayName;
    TextView messageDate;
    TextView lastMessage;
    SearchAvatarView searchAvatar;
    NewAvatarView realmAvatar;
    RelativeLayout newMessageLayout;
    ImageView pulseImage;
    View divider;
    ImageView btModeIcon;
    final ConversationAdapter adapter;

    public ConversationViewHolder(ConversationAdapter conversationAdapter) {
        adapter = conversationAdapter;
    }
}
