/*
 * Toggles the sticker popup from the smiley button. Any open shifumi or gif panel is closed first.
 * If the popup is hidden, it is shown, directly when the keyboard is already up or after focusing
 * the input and requesting the keyboard, and the icon switches to the keyboard image. If the popup
 * is showing, it is dismissed.
 */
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
            fragments.hideShifumiPanel();
        }
        if (fragments.isGifOpen) {
            fragments.hideGifPanel();
        }

        if (!fragments.stickersPopup.isShowing()) {
            // The popup is shown at once only when the soft keyboard is already visible.
            if (fragments.stickersPopup.isKeyboardVisible()) {
                fragments.stickersPopup.show();
                fragments.setIcon(fragments.smileyIcon, R.drawable.keyboard_btn);
            } else {
                // Otherwise the input takes focus so the soft keyboard can be requested for it;
                // showWhenReady is called before that request is made.
                fragments.inputEditText.setFocusableInTouchMode(true);
                fragments.inputEditText.requestFocus();
                fragments.stickersPopup.showWhenReady();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) fragments.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(fragments.inputEditText, InputMethodManager.SHOW_IMPLICIT);
                fragments.setIcon(fragments.smileyIcon, R.drawable.keyboard_btn);
            }
        }
        else {
            // A tap while the popup is showing only dismisses it; the smiley icon is not changed
            // here.
            fragments.stickersPopup.dismiss();
        }
    }
}
