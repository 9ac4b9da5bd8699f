/*
 * Long-press handler that stores the pressed conversation's index in the fragment's pendingCount
 * and consumes the event.
 */
package com.fenvetia.facetts.ui.ble;

import android.view.View;
import android.widget.AdapterView;

/**
 * Remembers the position of the long-pressed list item.
 */
class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {
    final BleFragment fragment;

    ConversationLongClickListener(BleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long-press position is shifted by one, so position 1 stores index 0. Position 0
        // stores nothing and returns false, which leaves the event unconsumed.
        int conversationItem = position - 1;

        boolean result = false;
        if (conversationItem >= 0 && fragment.getActivity() != null) {
            fragment.pendingCount = conversationItem;
            result = true;
        }

        return result;
    }
}
