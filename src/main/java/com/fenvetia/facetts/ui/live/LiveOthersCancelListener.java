/*
 * Click listener that forwards a cancel tap to the others fragment's callbacks; it keeps only the
 * fragment reference.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveOthersCancelListener implements View.OnClickListener {
    final LiveModificationOthersFragment fragment;

    LiveOthersCancelListener(LiveModificationOthersFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onCancel();
    }

}
