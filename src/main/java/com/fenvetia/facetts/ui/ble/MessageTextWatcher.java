package com.fenvetia.facetts.ui.ble;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the send button enabled only when there is a text to send
 */
class MessageTextWatcher implements TextWatcher {
    final MessagesBleActivity activity;

    MessageTextWatcher(MessagesBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.sendButton.setAlpha(s.length() > 0 ? 1 : 4 / 10f);
    }
}
