/*
 * Handles a tap on a message's heart. It stores the new like count locally, queues
 * SendMessageKifTask with the user, conversation, message and count, and then shows the full
 * heart.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.SendMessageKifTask;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.messages.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;

class HeartClickListener implements View.OnClickListener {
final LiveMessageAdapter adapter;
final Message message;
final MessageViewHolder holder;
HeartClickListener(LiveMessageAdapter adapter,Message message, MessageViewHolder holder){
    this.adapter = adapter;
    this.message = message;
    this.holder = holder;
}
@Override
public void onClick(View v) {
    try {
        // A count of zero or below becomes 1, and any higher count grows by one; for example, a
        // count of 3 is stored and sent as 4.
        int requestedNbrKif = 1;
        if(message.getNbrKif() > 0){
            requestedNbrKif =  message.getNbrKif()+1;
        }

        FlowController.getInstance().getDataAccess().updateNbrKif(adapter.conversationId, message.getMarkedId(),requestedNbrKif);

        // The task receives its arguments by position: the user fid, the conversation id, the
        // message's marked id, and then the count as text.
        List<String> dataSendKif = new ArrayList<String>();
        dataSendKif.add(adapter.currentUserFid);
        dataSendKif.add(adapter.conversationId);
        dataSendKif.add(message.getMarkedId());
        dataSendKif.add(String.valueOf(requestedNbrKif));

        FlowController.getInstance().startAsyncTask( SendMessageKifTask.class,dataSendKif);


    }catch (Throwable t){
        t.printStackTrace();
    }

    holder.heartImage.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.heart_full));

    }
    }
