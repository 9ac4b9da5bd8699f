/*
 * Applies text events for the fragment's live to its title, on the UI thread.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.controller.EventListener;

class LiveTextListener implements EventListener {

final LiveMessageFragment fragment;
LiveTextListener( LiveMessageFragment fragment){
    this.fragment = fragment;
}
@Override
public void onEvents(String... args) {
    // args must hold the group id and, when the group matches, the text as the second element.
    String groupId = args[0];
    if (fragment.groupId.equals(groupId)) {
        String text = args[1];

        // The update is skipped while the fragment is detached, since getActivity() returns null
        // then.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SetTextRunnable(this,text));
        }
    }
}
    }
