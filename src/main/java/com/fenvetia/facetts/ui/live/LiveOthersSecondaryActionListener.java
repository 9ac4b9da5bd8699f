/*
 * Click listener that asks the callbacks to open the modification screen for the fragment's
 * groupId; it holds only the fragment reference.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveOthersSecondaryActionListener implements View.OnClickListener {
    final LiveModificationOthersFragment fragment;

    LiveOthersSecondaryActionListener(LiveModificationOthersFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.openLiveModification(fragment.groupId);
    }

}
