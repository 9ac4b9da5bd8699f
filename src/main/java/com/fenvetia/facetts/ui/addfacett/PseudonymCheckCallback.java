/*
 * Receives a pseudonym-check outcome off the UI thread and posts the UI update onto it: a result
 * goes to PseudonymResultRunnable, an error to ResetOnErrorRunnable.
 */
package com.fenvetia.facetts.ui.addfacett;

import com.fenvetia.facetts.controller.callback.Callback;

class PseudonymCheckCallback extends Callback {

    final String pseudonym;
    final AddFacettFragment fragment;

    PseudonymCheckCallback(final AddFacettFragment fragment, final String pseudonym) {
        this.fragment = fragment;
        this.pseudonym = pseudonym;
    }

    @Override
    public void onDone(String resultJson) {
        // A detached fragment has a null activity, so the result is dropped, since both runnables
        // need the activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new PseudonymResultRunnable(this, resultJson));
        }
    }

    @Override
    public void onError(String errorCode, Throwable th) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ResetOnErrorRunnable(this));
        }
    }
}
