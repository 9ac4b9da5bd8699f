/*
 * Filters count events down to the fragment's own live and moves the heart spawning onto the UI
 * thread.
 */
package com.fenvetia.facetts.ui.live;

import com.fenvetia.facetts.controller.EventListener;

/**
 * Listener d'event de type count (heart)
 */
class LiveCountListener implements EventListener {
final LiveMessageFragment fragment;
LiveCountListener(LiveMessageFragment fragment) { this.fragment = fragment;}
@Override
public void onEvents(String... args) {
    // An event is used only while the fragment is attached, only when it carries a count after the
    // group id, and only when its first argument equals this live's groupId.
    if (fragment.getActivity() != null && args.length > 1 && args[0].equals(fragment.groupId)) {
        fragment.getActivity().runOnUiThread(new CountRepeatRunnable(this,args));
    }
}
}
