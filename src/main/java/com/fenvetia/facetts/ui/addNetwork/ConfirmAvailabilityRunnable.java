/*
 * Runs on the UI thread to show whether a confirmed alias matches what the user typed. It replaces
 * the spinner with a check or cross icon and matching text, and shows or hides the shared link to
 * match.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.view.View;

import com.facetts.messaging.R;

class ConfirmAvailabilityRunnable implements Runnable {
    final ConfirmAvailabilityCallback owner;
    final String result;

    ConfirmAvailabilityRunnable(ConfirmAvailabilityCallback owner, String result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // The result counts as available only when it equals the current username text exactly;
        // for example, a result of "bob" with "Bob" typed takes the not-available branch.
        if (result.equals(owner.fragment.usernameEdit.getText().toString())) {
            owner.fragment.progressBar.setVisibility(View.GONE);
            owner.fragment.iconView.setVisibility(View.VISIBLE);
            owner.fragment.iconView.setImageDrawable(owner.fragment.getActivity().
                    getResources().getDrawable(R.drawable.checked));
            owner.fragment.commentText.setVisibility(View.VISIBLE);
            owner.fragment.commentText.setText(owner.fragment.getActivity().
                    getResources().getString(R.string.alias_avaible));
            // Touch focus is turned back on so the user can edit the confirmed alias.
            owner.fragment.usernameEdit.setFocusableInTouchMode(true);
            owner.fragment.showSharedLink();

        } else {
            owner.fragment.progressBar.setVisibility(View.GONE);
            owner.fragment.iconView.setVisibility(View.VISIBLE);
            owner.fragment.iconView.setImageDrawable(owner.fragment.getActivity().
                    getResources().getDrawable(R.drawable.nok));
            owner.fragment.commentText.setVisibility(View.VISIBLE);
            owner.fragment.commentText.setText(owner.fragment.getActivity().
                    getResources().getString(R.string.alias_not_available));
            owner.fragment.hideSharedLink();
        }
        // Cleared in both branches. While it is false and the username is not empty, neither the
        // done key nor an outside tap calls checkName or checkUsername again.
        owner.fragment.aliasAvailable = false;
    }
}
