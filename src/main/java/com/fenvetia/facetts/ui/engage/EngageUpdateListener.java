/*
 * An event listener that posts each batch of event ids to the UI thread as an EngageUpdateTask,
 * which decides whether to reload.
 */
package com.fenvetia.facetts.ui.engage;

import com.fenvetia.facetts.controller.EventListener;

class EngageUpdateListener implements EventListener{

    final EngageFragment engageFragment;

    EngageUpdateListener(EngageFragment fragment){
        this.engageFragment = fragment;
    }

    @Override
    public void onEvents(String... s) {
        // getActivity() is null once the fragment is detached, so events must arrive only while it
        // is attached.
        engageFragment.getActivity().runOnUiThread(new EngageUpdateTask(this, s));
    }
}
