/*
 * When the popup window is dismissed, sets the fragments' smiley icon back to the smiley button
 * drawable.
 */
package com.fenvetia.facetts.ui.common;

import android.widget.PopupWindow;

import com.facetts.messaging.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final MessageFragments fragments;

    PopupDismissListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onDismiss() {
        fragments.setIcon(fragments.smileyIcon, R.drawable.smiley_btn);
    }
}
