/*
 * Runs on the UI thread with the answer to a username check from AddFirstFacettFragment2. The
 * returned pseudo is compared with the one the check was started for. A match counts as free: it
 * shows the checked icon and the available text, restores touch focus and calls onPseudoAvailable.
 * Any other answer shows the nok icon and the not-available text and disables the done button.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

import com.facetts.messaging.R;

class PseudoAvailableRunnable implements Runnable {
    final PseudoCheckCallback callback;
    final String pseudo;

    PseudoAvailableRunnable(PseudoCheckCallback callback,
                                   String pseudo)
    {
        this.callback = callback;
        this.pseudo = pseudo;
    }

    @Override
    public void run()
    {
        // Case-sensitive, exact match: requesting Bob and getting back bob counts as not
        // available; the returned value must be non-null for equals to be called.
        if (pseudo.equals(callback.pseudo))
        {
            callback.fragment.progressBar.setVisibility(View.GONE);
            callback.fragment.iconView.setVisibility(View.VISIBLE);
            callback.fragment.iconView.setImageDrawable(callback.fragment.getActivity().getResources().getDrawable(R.drawable.checked));
            callback.fragment.commentText.setVisibility(View.VISIBLE);
            callback.fragment.commentText.setText(callback.fragment.getActivity().getResources().getString(R.string.pseudo_avaible));
            callback.fragment.usernameInput.setFocusableInTouchMode(true);
            callback.fragment.onPseudoAvailable();
        }
        else
        {
            callback.fragment.progressBar.setVisibility(View.GONE);
            callback.fragment.iconView.setVisibility(View.VISIBLE);
            callback.fragment.iconView.setImageDrawable(callback.fragment.getActivity().getResources().getDrawable(R.drawable.nok));
            callback.fragment.commentText.setVisibility(View.VISIBLE);
            callback.fragment.commentText.setText(callback.fragment.getActivity().getResources().getString(R.string.pseudo_not_available));
            callback.fragment.disableDoneButton();
        }
    }
}
