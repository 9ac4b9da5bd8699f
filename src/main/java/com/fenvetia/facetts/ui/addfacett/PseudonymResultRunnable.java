/*
 * Applies a pseudonym-check result on the UI thread, showing either the checked icon, the
 * available text and an enabled done button, or the nok icon, the not-available text and a
 * disabled done button.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

import com.facetts.messaging.R;

class PseudonymResultRunnable implements Runnable {
    final String pseudonym;
    final PseudonymCheckCallback callback;

    PseudonymResultRunnable(final PseudonymCheckCallback callback, final String pseudonym) {
        this.callback = callback;
        this.pseudonym = pseudonym;
    }

    @Override
    public void run() {
        // The string compared here is the result JSON passed by PseudonymCheckCallback; for
        // example, checking "anna" with a result of exactly "anna" counts as available, and any
        // other text does not.
        if(pseudonym.equals(callback.pseudonym)) {
            callback.fragment.progressBar.setVisibility(View.GONE);
            callback.fragment.iconView.setVisibility(View.VISIBLE);
            callback.fragment.iconView.setImageDrawable(callback.fragment.getActivity().getResources().getDrawable(R.drawable.checked));
            callback.fragment.commentText.setVisibility(View.VISIBLE);
            callback.fragment.commentText.setText(callback.fragment.getActivity().getResources().getString(R.string.pseudo_avaible));
            // Touch focus on the input is restored only in the available branch.
            callback.fragment.usernameInput.setFocusableInTouchMode(true);
            callback.fragment.enableDoneButton();
        } else {
            callback.fragment.progressBar.setVisibility(View.GONE);
            callback.fragment.iconView.setVisibility(View.VISIBLE);
            callback.fragment.iconView.setImageDrawable(callback.fragment.getActivity().getResources().getDrawable(R.drawable.nok));
            callback.fragment.commentText.setVisibility(View.VISIBLE);
            callback.fragment.commentText.setText(callback.fragment.getActivity().getResources().getString(R.string.pseudo_not_available));
            callback.fragment.disableDoneButton();
        }
        // Runs after both branches, so pseudoAvailable is false after every result.
        callback.fragment.pseudoAvailable = false;
    }
}
