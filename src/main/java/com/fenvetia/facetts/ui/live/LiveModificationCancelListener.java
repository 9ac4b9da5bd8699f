/*
 * Click listener that passes a cancel tap to the modification fragment's callbacks, without
 * reading any edited values.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveModificationCancelListener implements View.OnClickListener {
    final LiveModificationFragment fragment;

    LiveModificationCancelListener(LiveModificationFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }

}
