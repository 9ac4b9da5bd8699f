/*
 * Click listener asking the callbacks to open a screen for the fragment's groupId, passing
 * LiveModificationOthersFragment as the screen type.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveOthersOpenListener implements View.OnClickListener {
    final LiveModificationOthersFragment fragment;

    LiveOthersOpenListener(LiveModificationOthersFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.openScreen(fragment.groupId, LiveModificationOthersFragment.class);
    }

}
