/*
 * Reacts to each edit of the name input by calling onFinish when text is present or onNext when it
 * is empty, then passing the current text to onPseudonymChanged.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.text.Editable;
import android.text.TextWatcher;

class PseudonymTextWatcher implements TextWatcher {

    final AddFirstFacettFragment1 fragment;

    PseudonymTextWatcher(final AddFirstFacettFragment1 fragment) {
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
        String pseudo = fragment.nameInput.getText().toString();
        if (pseudo.length()>0){
            fragment.listener.onFinish();
        } else {
            fragment.listener.onNext();
        }
        // Runs after the onFinish/onNext choice, and an empty string is passed too.
        fragment.listener.onPseudonymChanged(pseudo);
    }
}
