/*
 * A click listener that tells the owning MessageFragments to send the composed text.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final MessageFragments fragments;

    SendClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.sendComposedText();
    }
}
