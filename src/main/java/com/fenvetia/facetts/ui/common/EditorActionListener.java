/*
 * Sends the composed text when the keyboard's action key reports the search action.
 */
package com.fenvetia.facetts.ui.common;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final MessageFragments fragments;

    EditorActionListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragments.sendComposedText();
            // True consumes the action; any other action returns false and keeps the editor's
            // default handling.
            return true;
        }
        return false;
    }
}
