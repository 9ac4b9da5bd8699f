/*
 * Turns a card action into an event adapter refresh by posting an AdapterRefreshTask to the UI
 * thread, but only while the fragment is attached to an activity.
 */
package com.fenvetia.facetts.ui.discover2;

class DiscoverDataListener implements CardActionListener {
    final DiscoverFragment fragment;

    DiscoverDataListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCardAction() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new AdapterRefreshTask(this));
        }
    }
}
