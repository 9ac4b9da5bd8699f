/*
 * Refreshes the list when an event matches this fragment: if the first argument equals the
 * fragment's fid, a ListRefreshTask built from this listener is posted to the activity's UI
 * thread.
 */
package com.fenvetia.facetts.ui.discover2;

import com.fenvetia.facetts.controller.EventListener;

class DiscoverRefreshListener implements EventListener {
    final DiscoverFragment fragment;

    DiscoverRefreshListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... args) {
        // Every call must pass at least one argument, since args[0] is read unconditionally and an
        // empty call throws.
        if (fragment.fid.equals(args[0])) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ListRefreshTask(this));
            }
        }
    }
}
