/*
 * Click listener that asks the live list fragment to open the create-live screen, holding only
 * that fragment.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveFragmentClickListener implements View.OnClickListener {
    final LiveFragment fragment;

    LiveFragmentClickListener(LiveFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.openCreateLive();
    }

}
