/*
 * Keyboard listener that dismisses the sticker popup whenever the keyboard hides; keyboard-shown
 * events are ignored.
 */
package com.fenvetia.facetts.ui.common;

import com.fenvetia.facetts.ui.stickers.KeyboardHeightListener;

class StickerPanelListener implements KeyboardHeightListener {

    final MessageFragments fragments;

    StickerPanelListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {

    }

    @Override
    public void onKeyboardHidden() {
        // Checks isShowing so that dismiss is called only on a visible popup.
        if (fragments.stickersPopup.isShowing()) {
            fragments.stickersPopup.dismiss();
        }
    }
}
