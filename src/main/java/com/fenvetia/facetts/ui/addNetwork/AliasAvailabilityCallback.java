/*
 * Receives the result of an asynchronous alias lookup and passes it to the UI thread, where the
 * fragment shows the available alias or a connection error.
 */
package com.fenvetia.facetts.ui.addNetwork;

import com.fenvetia.facetts.controller.callback.Callback;

class AliasAvailabilityCallback extends Callback {
    final AddNetworkFragment fragment;

    AliasAvailabilityCallback(AddNetworkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDone(String alias) {
        // Nothing is posted once the fragment is detached, because there is then no activity to
        // run on.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ShowAvailableRunnable(this, alias));
        }
    }

    @Override
    public void onError(String detail, Throwable t) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ShowConnectionErrorRunnable(this));
        }
    }
}
