/*
 * Click listener that asks the live modification fragment to show its image source dialog; it
 * holds only that fragment.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveModificationActionListener implements View.OnClickListener {
    final LiveModificationFragment fragment;

    LiveModificationActionListener(LiveModificationFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.showImageSourceDialog();
    }

}
