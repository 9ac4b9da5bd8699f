/*
 * Back tap on the share contact screen: passes the closing to the fragment's finishListener
 * without sending anything.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

class ShareContactBackClickListener implements View.OnClickListener {

    final ShareContactFragment fragment;

    ShareContactBackClickListener(ShareContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishListener.onCancel();
    }
}
