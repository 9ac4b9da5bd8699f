/*
 * Clears the pseudonym-check indicators after a failed check, sets pseudoAvailable to true and
 * shows a long connection-issue toast; unlike ConnectionErrorRunnable2, it leaves the done button
 * unchanged.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;
import android.widget.Toast;

import com.facetts.messaging.R;

class ResetOnErrorRunnable implements Runnable {
    final PseudonymCheckCallback callback;

    ResetOnErrorRunnable(final PseudonymCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.iconView.setVisibility(View.GONE);
        callback.fragment.progressBar.setVisibility(View.GONE);
        callback.fragment.commentText.setVisibility(View.GONE);
        callback.fragment.pseudoAvailable = true;
        // PseudonymCheckCallback checks for a non-null activity before posting this runnable.
        Toast.makeText(callback.fragment.getActivity(),
                callback.fragment.getActivity().getResources().getString(R.string.connection_issue), Toast.LENGTH_LONG).show();
    }
}
