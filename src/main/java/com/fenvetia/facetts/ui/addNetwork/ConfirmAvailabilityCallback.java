/*
 * Receives the result of an alias confirmation and hands it to the UI thread, where a runnable
 * compares it with the typed username or reports a connection error.
 */
package com.fenvetia.facetts.ui.addNetwork;

import com.fenvetia.facetts.controller.callback.Callback;

class ConfirmAvailabilityCallback extends Callback {

    final AddNetworkFragment fragment;

    ConfirmAvailabilityCallback(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone(String result) {
        // Nothing is posted once the fragment has no activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ConfirmAvailabilityRunnable(this, result));
        }
    }

    @Override
    public void onError(String detail, Throwable t) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ConfirmConnectionErrorRunnable(this));
        }
    }
}
