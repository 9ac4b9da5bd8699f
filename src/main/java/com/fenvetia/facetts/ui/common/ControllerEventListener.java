/*
 * Receives controller events. When the first argument equals this fragment's group id, it posts
 * the second argument as the new title to the UI thread.
 */
package com.fenvetia.facetts.ui.common;

import com.fenvetia.facetts.controller.EventListener;

class ControllerEventListener implements EventListener {

    final MessageFragments fragments;

    ControllerEventListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onEvents(String... args) {
        // Expects the id at args[0]; a matching event must also carry the title at args[1].
        String id = args[0];
        if (fragments.groupId.equals(id)) {
            String newTitle = args[1];
            // Without an activity there is no UI thread to post to, so the title update is
            // dropped.
            if (fragments.getActivity() != null) {
                fragments.getActivity().runOnUiThread(new SetLabelTextTask(this, newTitle));
            }
        }
    }
}
