/*
 * Handles a tap on the username field while it is empty by running checkName and making the field
 * focusable.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

class ResetAliasClickListener implements View.OnClickListener {
    final AddNetworkFragment fragment;

    ResetAliasClickListener(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.usernameEdit.getText().toString().length() == 0) {
            fragment.checkName();
            fragment.usernameEdit.setFocusable(true);
            // Clears the field's click listener, so later taps no longer trigger this check.
            fragment.usernameEdit.setOnClickListener(null);
        }
    }
}
