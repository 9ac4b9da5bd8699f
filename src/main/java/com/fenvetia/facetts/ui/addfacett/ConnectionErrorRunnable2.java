/*
 * Resets the add-pseudonym screen after a connection failure: hides the status icon, spinner and
 * comment, shows a long connection-issue toast, and disables the done button.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;

class ConnectionErrorRunnable2 implements Runnable {
    final AddFacettPseudoCallback owner;

    ConnectionErrorRunnable2(AddFacettPseudoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.iconView.setVisibility(View.GONE);
        owner.fragment.progressBar.setVisibility(View.GONE);
        owner.fragment.commentText.setVisibility(View.GONE);
        // Both the toast context and the message string come from getActivity(), so the fragment
        // must still be attached when this runs.
        Toast.makeText(owner.fragment.getActivity(),
                owner.fragment.getActivity().getResources().getString(R.string.connection_issue), Toast.LENGTH_LONG).show();
        owner.fragment.disableDoneButton();
    }
}
