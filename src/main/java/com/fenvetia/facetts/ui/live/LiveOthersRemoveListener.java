/*
 * Click listener that asks the callbacks to open the notification chooser for the groupId of the
 * others fragment.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveOthersRemoveListener implements View.OnClickListener {
    final LiveModificationOthersFragment fragment;

    LiveOthersRemoveListener(LiveModificationOthersFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.openLiveNotifChooser(fragment.groupId);
    }

}
