/*
 * Watches the name field of AddFacettFragment and keeps the done button in step with it.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.facetts.messaging.R;

class PseudoTextWatcher implements TextWatcher {
    final AddFacettFragment fragment;

    PseudoTextWatcher(AddFacettFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // An empty name always disables the button, whatever the pseudo status.
        if (fragment.isNameEmpty())
        {
            fragment.disableDoneButton();
        }
        else if (fragment.commentText.getVisibility() == View.VISIBLE && fragment.commentText.getText().equals(fragment.getActivity().getResources().getString(R.string.pseudo_avaible)))
        {
            // A non-empty name enables the button only if the comment is visible and holds exactly
            // the pseudo_avaible string set by a success runnable; otherwise the button is left as
            // it was.
            fragment.enableDoneButton();
        }
    }
}
