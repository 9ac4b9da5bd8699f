/*
 * Callback for one username check; it keeps the requested pseudo and posts the outcome to the UI
 * thread.
 */
package com.fenvetia.facetts.ui.addfacett;

import com.fenvetia.facetts.controller.callback.Callback;

class PseudoCheckCallback extends Callback {
    final AddFirstFacettFragment2 fragment;
    /**
     * The pseudo as sent, kept so that PseudoAvailableRunnable can tell whether the server's
     * answer matches it.
     */
    final String pseudo;

    PseudoCheckCallback(AddFirstFacettFragment2 fragment, String pseudo)
    {
        this.fragment = fragment;
        this.pseudo = pseudo;
    }

    @Override
    public void onDone(String result)
    {
        // Skipped when the fragment has no activity, that is, when it was detached before the
        // answer arrived; the error path does the same.
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new PseudoAvailableRunnable(this, result));
        }
    }

    @Override
    public void onError(String message, Throwable e)
    {
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new ConnectionErrorRunnable(this));
        }
    }
}
