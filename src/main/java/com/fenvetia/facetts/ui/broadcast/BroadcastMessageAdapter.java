/*
 * Adjusts the shared message list adapter for broadcast rooms. It never marks messages read, shows
 * no avatars and uses its own snap layout. It labels each sent message with a delivery state taken
 * from the recipient lists and the send status. The base adapter calls these overrides while
 * binding rows.
 */
package com.fenvetia.facetts.ui.broadcast;

import android.app.Activity;
import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.messages.MessageListener;
import com.fenvetia.facetts.ui.messages.MessageViewHolder;
import com.fenvetia.facetts.ui.messages.MessagesListAdapter;

import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

public class BroadcastMessageAdapter extends MessagesListAdapter {

    public BroadcastMessageAdapter(
            Activity context,
            RealmResults<Message> data,
            String managerId,
            BubbleStyle bubbleStyle,
            MessageListener listener,
            ExecutorService loader) {
        super(context, data, null, true, managerId, listener, false, bubbleStyle, loader);
    }


    /**
     * Left empty, so viewing a broadcast never marks its messages read.
     */
    @Override
    protected void markAsRead(Message message, int position) {
    }

    @Override
    protected int getSnapLayoutId(){
        return R.layout.list_right_message_broadcast_snap;
    }

    @Override
    protected void bindAvatarVisibility(MessageViewHolder holder, boolean hideAvatar, boolean noAvatar) {
        //don't display any avatar in broadcasts
    }

    @Override
    protected void bindDateAndAck(MessageViewHolder holder, Message item) {
        // Checks run in priority order. Any reader shows the read icon with the reader count, for
        // example "3" for three readers. Otherwise any delivered recipient shows the sent label,
        // and only then does the send status decide.
        if( (item.getMember_readed() != null) && (item.getMember_readed().size() > 0)){
            holder.readIcon.setVisibility(View.VISIBLE);
            holder.ackText.setText("" + item.getMember_readed().size());
        }else if(item.getMember_delivered() != null && item.getMember_delivered().size() > 0){
            holder.readIcon.setVisibility(View.GONE);
            holder.ackText.setText(context.getResources().getString(R.string.sent));
        }else if(item.getStatus() == MessageStatus.RIGHT_FAILED_TO_SEND){
            holder.readIcon.setVisibility(View.GONE);
            holder.ackText.setText(context.getResources().getString(R.string.not_sent));
        }else if(item.getStatus() == MessageStatus.RIGHT_SENT) {
            holder.readIcon.setVisibility(View.GONE);
            holder.ackText.setText(context.getResources().getString(R.string.sent));
        }else if(item.getStatus() == MessageStatus.RIGHT_SENDING) {
            holder.readIcon.setVisibility(View.GONE);
            holder.ackText.setText(context.getResources().getString(R.string.waiting));
        }else if(item.getStatus() == MessageStatus.RIGHT_RECEIVED) {
            holder.readIcon.setVisibility(View.GONE);
            holder.ackText.setText(context.getResources().getString(R.string.sent));
        }else if(item.getStatus() == MessageStatus.RIGHT_FORBIDDEN) {
            holder.readIcon.setVisibility(View.GONE);
            holder.ackText.setText(context.getResources().getString(R.string.forbidden));
        }else {
            holder.readIcon.setVisibility(View.GONE);
            holder.ackText.setText(context.getResources().getString(R.string.read));
        }
    }
}
