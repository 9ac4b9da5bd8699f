/*
 * Text watcher for the second recovery input that acts only after a change, moving focus to the
 * fragment's third input.
 */
package com.fenvetia.facetts.ui.recovery;

import android.text.Editable;
import android.text.TextWatcher;

class SecondInputWatcher implements TextWatcher {
    final RecoveryBoarding2Fragment fragment;

    SecondInputWatcher(RecoveryBoarding2Fragment fragment) {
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
        // Uses exact equality: focus moves when the text reaches three characters, as on typing
        // the third one, but not when a paste makes it four or more.
        if (s.length() == 3) {
            fragment.thirdInput.requestFocus();
        }
    }
}
