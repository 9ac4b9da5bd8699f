/*
 * Click listener that forwards a cancel tap straight to the create-live fragment's callbacks,
 * without reading any entered values.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveCreateCancelListener implements View.OnClickListener {
    final LiveCreateFragment fragment;

    LiveCreateCancelListener(LiveCreateFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }

}
