/*
 * Orders conversation records for ConversationAdapter's sort. Enabled records come first, and
 * within the same enabled state, records with a later date come first.
 */
package com.fenvetia.facetts.ui.ble;

import com.fenvetia.facetts.ble.conversation.record.DeviceRecord;
import com.fenvetia.facetts.ble.conversation.record.SettingsRecord;

import java.util.Comparator;

class ConversationComparator implements Comparator {
    final ConversationAdapter adapter;

    ConversationComparator(ConversationAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A record's date is the getDuration of its last item, or its own timestamp when it has no
     * items. A null item list is treated as empty.
     */
    public int compareConversations(DeviceRecord first, DeviceRecord second) {
        long firstDate;

        if (first.getItems() != null && first.getItems().size() > 0) {
            firstDate = ((SettingsRecord) first.getItems().get(first.getItems().size() - 1)).getDuration();
        } else {
            firstDate = first.getTimestamp();
        }

        long secondDate;

        if (second.getItems() != null && second.getItems().size() > 0) {
            secondDate = ((SettingsRecord) second.getItems().get(second.getItems().size() - 1)).getDuration();
        } else {
            secondDate = second.getTimestamp();
        }

        int result;

        // For example, with both records enabled and dates 100 and 200, Long(200).compareTo(100)
        // is 1, so the record dated 100 sorts after the one dated 200.
        if (second.isEnabled() == first.isEnabled()) {
            result = Long.valueOf(secondDate).compareTo(firstDate);
        } else {
            // Boolean.valueOf(second).compareTo(first) is -1 when only first is enabled, which
            // places the enabled record earlier.
            result = (Boolean.valueOf(second.isEnabled())).compareTo(first.isEnabled());
        }

        return result;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareConversations((DeviceRecord) first, (DeviceRecord) second);
    }
}
