/*
 * IME Done handler for AddFirstFacettFragment2 that runs checkUsername on every Done. The click
 * listeners, by contrast, check availability and emptiness first.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final AddFirstFacettFragment2 fragment;

    SubmitEditorActionListener(AddFirstFacettFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            fragment.checkUsername();
        }

        // Returns false so the editor still performs its default Done handling.
        return false;
    }
}
