/*
 * Caches a message row's text views. BleMessageAdapter always sets messageView, sets dateView only
 * on left rows and sets ackView only on right rows.
 */
package com.fenvetia.facetts.ui.ble;

import android.widget.TextView;

class MessageViewHolder {
    final BleMessageAdapter adapter;
    TextView messageView;
    TextView dateView;
    TextView ackView;

    MessageViewHolder(BleMessageAdapter adapter) {
        this.adapter = adapter;
    }

}
