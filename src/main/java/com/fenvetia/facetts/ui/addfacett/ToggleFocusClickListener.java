/*
 * Main action click for AddFacettFragment. A valid form moves on to the details screen.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ToggleFocusClickListener implements View.OnClickListener {
    final AddFacettFragment fragment;

    ToggleFocusClickListener(AddFacettFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.formValid)
        {
            fragment.listener.showDetails();
        }
        else
        {
            // Otherwise only the focused field is re-checked, and only while pseudoAvailable is
            // true; with neither field focused, no check runs.
            if (fragment.nameInput.hasFocus() && fragment.pseudoAvailable)
            {
                fragment.checkPseudo();
            }
            else if (fragment.usernameInput.hasFocus() && fragment.pseudoAvailable)
            {
                fragment.checkUsername();
            }
            // The keyboard is hidden on every invalid-form click, whether or not a check ran.
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
        }
    }
}
