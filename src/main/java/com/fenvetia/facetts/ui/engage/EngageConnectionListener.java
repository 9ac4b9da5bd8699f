/*
 * Passes connection events to the engage fragment. An opened connection starts the facett lookup.
 * A failed connection shows the connection error on the fragment's current activity.
 */
package com.fenvetia.facetts.ui.engage;

import com.fenvetia.facetts.controller.ConnectionListener;

class EngageConnectionListener implements ConnectionListener{

    final EngageFragment parentFragment;

    EngageConnectionListener(EngageFragment fragment){
        this.parentFragment = fragment;
    }

    @Override
    public void onOpenConnection() {
        parentFragment.lookupFacett();
    }

    @Override
    public void onUnableToConnect() {
        parentFragment.showConnectionError(parentFragment.getActivity());
    }
}
