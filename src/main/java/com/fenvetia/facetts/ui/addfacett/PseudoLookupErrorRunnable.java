/*
 * UI-thread handling of a failed pseudo lookup. It hides the icon, spinner and comment, shows a
 * connection-issue toast, writes the requested pseudo back into the field and disables the done
 * button.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;

class PseudoLookupErrorRunnable implements Runnable {
    final PseudoLookupCallback callback;

    PseudoLookupErrorRunnable(PseudoLookupCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.fragment.iconView.setVisibility(View.GONE);
        callback.fragment.progressBar.setVisibility(View.GONE);
        callback.fragment.commentText.setVisibility(View.GONE);
        Toast.makeText(callback.fragment.getActivity(), callback.fragment.getActivity().getResources().getString(R.string.connection_issue), Toast.LENGTH_LONG).show();
        callback.fragment.usernameInput.setText(callback.pseudo);
        // The xxx marker in the sentence becomes the profile link, so for example the pseudo abc
        // gives profile.example/abc.
        callback.fragment.linkSentence.setText(callback.fragment.getResources().getString(R.string.boarding_pseudo_sentence).replace("xxx", "profile.example/" + callback.pseudo));
        callback.fragment.disableDoneButton();
    }
}
