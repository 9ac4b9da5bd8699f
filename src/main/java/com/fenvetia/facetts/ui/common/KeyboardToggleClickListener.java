/*
 * Click handler that switches the message input to keyboard mode. It closes an open shifumi or gif
 * panel, focuses the input field and asks the input method to show the soft keyboard.
 */
package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardToggleClickListener implements View.OnClickListener {

    final MessageFragments fragments;

    KeyboardToggleClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        if (fragments.isShifumiOpen) {
            fragments.hideShifumiPanel();
        }
        if (fragments.isGifOpen) {
            fragments.hideGifPanel();
        }
        // Focus in touch mode is enabled first; without it, requestFocus can fail in touch mode
        // and the keyboard would have no focused field.
        fragments.inputEditText.setFocusableInTouchMode(true);
        fragments.inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) fragments.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fragments.inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
