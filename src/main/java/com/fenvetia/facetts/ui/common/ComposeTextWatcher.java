/*
 * Watches the compose field and recolours the send label after every edit. An empty field gets the
 * hint colour. A non-empty field gets the filled colour, but only when the fragment reports that
 * messages can be sent.
 */
package com.fenvetia.facetts.ui.common;

import android.text.Editable;
import android.text.TextWatcher;

import com.facetts.messaging.R;

class ComposeTextWatcher implements TextWatcher {

    final MessageFragments fragments;

    ComposeTextWatcher(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the fragment's input field directly rather than the Editable argument; both refer
        // to the edited text.
        if ( (fragments.inputEditText.getText().toString().length()) == 0) {
            fragments.sendTextView.setTextColor(fragments.getResources().getColor(R.color.hint_message));
        }
        else {
            // With text present but sending not allowed, the colour is left unchanged, so the
            // label can stay in the hint colour.
            if (fragments.canSendMessages()) {
                fragments.sendTextView.setTextColor(fragments.getResources().getColor(R.color.filled_message));
            }
        }
    }
}
