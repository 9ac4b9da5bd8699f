/*
 * Click listener that forwards a cancel tap to the notification chooser fragment's listener,
 * reading none of its radio buttons.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveNotifChooserCancelListener implements View.OnClickListener {
    final LiveNotifChooserFragment fragment;

    LiveNotifChooserCancelListener(LiveNotifChooserFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onCancel();
    }

}
