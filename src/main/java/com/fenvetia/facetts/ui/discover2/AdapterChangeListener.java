/*
 * Bridges a controller completion callback to the UI thread. When the fragment has an event
 * adapter and is attached to an activity, it posts an AdapterNotifyTask that refreshes that
 * adapter.
 */
package com.fenvetia.facetts.ui.discover2;

import com.fenvetia.facetts.controller.ActionListener;

class AdapterChangeListener implements ActionListener {
    final DiscoverFragment fragment;

    AdapterChangeListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        if (fragment.eventAdapter != null) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new AdapterNotifyTask(this));
            }
        }
    }
}
