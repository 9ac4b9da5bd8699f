/*
 * Handles the keyboard's done action on a field of the add-network screen.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneEditorActionListener implements TextView.OnEditorActionListener {

    final AddNetworkFragment fragment;

    DoneEditorActionListener(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Runs checkName when the username is empty or an alias is marked available. Returning
            // false leaves the event unconsumed, so the system's default done handling still runs.
            if (fragment.usernameEdit.getText().toString().length() == 0 ||
                    fragment.aliasAvailable) {
                fragment.checkName();
            }
        }
        return false;
    }
}
