/*
 * Starts a username check on the fragment when the keyboard's done action fires; other actions are
 * ignored.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EmailEditorActionListener implements TextView.OnEditorActionListener {

    final AddNetworkFragment fragment;

    EmailEditorActionListener(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.checkUsername();
        }
        // Returning false leaves the event unconsumed, so the default done behaviour still
        // happens.
        return false;
    }
}
