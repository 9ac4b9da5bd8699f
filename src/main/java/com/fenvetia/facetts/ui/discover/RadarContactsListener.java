/*
 * Event listener that ignores the event names and posts a RadarContactsUpdateTask to the UI
 * thread. Events are dropped while the fragment has no activity.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.controller.EventListener;

class RadarContactsListener implements EventListener {

    final RadarFragment fragment;

    RadarContactsListener(RadarFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onEvents(String... events) {
        if (fragment.getActivity() != null){
            // and we call back on UI thread
            fragment.getActivity().runOnUiThread(new RadarContactsUpdateTask(this));
        }
    }
}
