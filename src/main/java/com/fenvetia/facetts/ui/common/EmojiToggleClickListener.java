package com.fenvetia.facetts.ui.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facetts.messaging.R;

class EmojiToggleClickListener implements View.OnClickListener {

    final MessageFragments fragments;

    EmojiToggleClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {

        if (fragments.isShifumiOpen) {
            fragments.hideShifumi();
        }
        if (fragments.isGifOpen) {
            fragments.hideGifPanel();
        }

        if (!fragments.stickerPanel.isShowing()) {
            if (fragments.stickerPanel.isKeyboardOpen()) {
                fragments.stickerPanel.showAtBottom();
                fragments.setIcon(fragments.smileyIcon, R.drawable.keyboard_btn);
            } else {
                fragments.inputEditText.setFocusableInTouchMode(true);
                fragments.inputEditText.requestFocus();
                fragments.stickerPanel.showAtBottomPending();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) fragments.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(fragments.inputEditText, InputMethodManager.SHOW_IMPLICIT);
                fragments.setIcon(fragments.smileyIcon, R.drawable.keyboard_btn);
            }
        }
        else {
            fragments.stickerPanel.dismiss();
        }
    }
}
