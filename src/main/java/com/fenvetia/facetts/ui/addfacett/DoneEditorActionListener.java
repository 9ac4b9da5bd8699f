/*
 * Keyboard-action handler for AddFacettFragment. On IME Done it runs checkPseudo, but only when
 * the username is empty or the pseudo is already marked available.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneEditorActionListener implements TextView.OnEditorActionListener {
    final AddFacettFragment fragment;

    DoneEditorActionListener(AddFacettFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            if (fragment.isUsernameEmpty() || fragment.pseudoAvailable)
            {
                fragment.checkPseudo();
            }
        }

        // Returning false leaves the action unconsumed, so the editor's default Done handling
        // still happens.
        return false;
    }
}
