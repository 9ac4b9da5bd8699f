/*
 * Text watcher on the username field that ignores the before and during callbacks. After each
 * edit, it hides the fragment's status whenever the fragment reports the username as empty.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hides the username check status once the username is cleared
 */
class CancelClickListener implements TextWatcher {
    final AddFirstFacettFragment2 fragment;

    CancelClickListener(AddFirstFacettFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check runs on every edit, and nothing here shows the status again when text returns.
        if (fragment.isUsernameEmpty()) {
            fragment.hideStatus();
        }
    }
}
