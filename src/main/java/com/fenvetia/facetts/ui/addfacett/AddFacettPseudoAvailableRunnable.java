/*
 * Runs on the UI thread after AddFacettPseudoCallback gets a lookup answer. It shows the checked
 * icon and the available text, writes the returned pseudo into the username field and rewires the
 * text watchers before enabling the done button.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

import com.facetts.messaging.R;

class AddFacettPseudoAvailableRunnable implements Runnable {
    final AddFacettPseudoCallback callback;
    final String pseudo;

    AddFacettPseudoAvailableRunnable(AddFacettPseudoCallback callback,
                                            String pseudo)
    {
        this.callback = callback;
        this.pseudo = pseudo;
    }

    @Override
    public void run()
    {
        callback.fragment.iconView.setVisibility(View.VISIBLE);
        callback.fragment.iconView.setImageDrawable(callback.fragment.getActivity().getResources().getDrawable(R.drawable.checked));
        callback.fragment.progressBar.setVisibility(View.GONE);
        callback.fragment.commentText.setVisibility(View.VISIBLE);
        callback.fragment.commentText.setText(callback.fragment.getActivity().getResources().getString(R.string.pseudo_avaible));
        callback.fragment.usernameInput.removeTextChangedListener(callback.fragment.nameWatcher);
        callback.fragment.usernameInput.setText(pseudo);
        callback.fragment.usernameInput.setFocusableInTouchMode(true);
        // The name field swaps usernameWatcher for pseudoWatcher, so from now on a name edit is
        // judged by PseudoTextWatcher.
        callback.fragment.nameInput.removeTextChangedListener(callback.fragment.usernameWatcher);
        callback.fragment.nameInput.addTextChangedListener(callback.fragment.pseudoWatcher);
        callback.fragment.usernameInput.addTextChangedListener(callback.fragment.nameWatcher);
        callback.fragment.enableDoneButton();
    }
}
