/*
 * UI-thread handling of a successful pseudo lookup. It shows the checked icon and the available
 * text, and writes the returned pseudo and its profile link into the form. It then restores touch
 * focus, attaches the username watcher and reports availability to the fragment.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

import com.facetts.messaging.R;

class PseudoLookupSuccessRunnable implements Runnable {
    final PseudoLookupCallback callback;
    final String pseudo;

    PseudoLookupSuccessRunnable(PseudoLookupCallback callback,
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
        callback.fragment.usernameInput.setText(pseudo);
        // The xxx placeholder becomes profile.example/ followed by the pseudo.
        callback.fragment.linkSentence.setText(callback.fragment.getResources().getString(R.string.boarding_pseudo_sentence).replace("xxx", "profile.example/" + pseudo));
        callback.fragment.usernameInput.setFocusableInTouchMode(true);
        // Attached only after setText, so filling in the returned pseudo does not fire the
        // watcher, while later user edits do.
        callback.fragment.usernameInput.addTextChangedListener(callback.fragment.usernameWatcher);
        callback.fragment.onPseudoAvailable();
    }
}
