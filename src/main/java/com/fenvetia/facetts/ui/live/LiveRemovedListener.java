/*
 * Reacts to remove events for the fragment's own live by clearing the list adapter on the UI
 * thread.
 */
package com.fenvetia.facetts.ui.live;

import android.util.Log;

import com.fenvetia.facetts.controller.EventListener;

/**
 * Listener d'event de type remove du live
 */
class LiveRemovedListener implements EventListener {


final LiveMessageFragment fragment;
 LiveRemovedListener(LiveMessageFragment fragment){
    this.fragment =fragment;
}

@Override
public void onEvents(String... args) {
    // Events with no group id, events for another group, and events that arrive while the fragment
    // is detached are all dropped.
    if (args.length > 0) {
        String groupId = args[0];
        if (fragment.groupId.equals(groupId)) {
            if (fragment.getActivity() != null) {
                Log.i("LiveWillBeRemoved", "a pu adapter");
                  // The adapter is cleared through runOnUiThread because list views may only be
                  // changed on the UI thread.
                  fragment.getActivity().runOnUiThread(new ClearAdapterRunnable(this));
            }
        }
    }
}
    }
