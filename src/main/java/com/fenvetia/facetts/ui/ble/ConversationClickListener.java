/*
 * Click handler for the conversation list. It turns the clicked row into an adapter index and
 * opens MessagesBleActivity for that conversation, using a slide-left transition.
 */
package com.fenvetia.facetts.ui.ble;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ble.conversation.record.DeviceRecord;

/**
 * Start chat view when selecting a conversation in the list.
 */
class ConversationClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BleFragment fragment;

    ConversationClickListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted by two before indexing the adapter, so the first two list
        // rows open nothing. For example, position 2 opens conversation 0.
        int conversationItem = position - 2;

        if (conversationItem >= 0 && fragment.adapter.getConversation(conversationItem) != null
                && fragment.getActivity() != null) {

            DeviceRecord conversation = fragment.adapter.getConversation(conversationItem);

            Intent conversationIntent = new Intent(fragment.getActivity(),
                    MessagesBleActivity.class);
            // The record's name is the peer id, its description is the title, and the fragment's
            // fid identifies the local user.
            conversationIntent.putExtra("conversation_fid", conversation.getName());
            conversationIntent.putExtra("conversation_name", conversation.getDescription());
            conversationIntent.putExtra("my_fid", fragment.fid);

            fragment.startActivity(conversationIntent);
            // Called after startActivity so the push-left animations replace the default
            // transition.
            fragment.getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }
}
