/*
 * Global-layout callback registered by AndroidKeyboardWorkaround on its content view. It passes
 * every layout pass to adjustForKeyboard, which ignores passes where the visible height is
 * unchanged.
 */
package com.fenvetia.facetts.ui;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AndroidKeyboardWorkaround owner;

    KeyboardLayoutListener(AndroidKeyboardWorkaround androidKeyboardWorkaround) {
        super();
        owner = androidKeyboardWorkaround;
    }

    @Override
    public void onGlobalLayout() {
        owner.adjustForKeyboard();
    }
}
