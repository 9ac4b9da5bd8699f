/*
 * Click listener that forwards every composer click to the fragment's message click listener
 * through onComposerClicked.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class ComposerClickListener implements View.OnClickListener {

    final MessageFragments fragments;

    ComposerClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.messageClickListener.onComposerClicked();
    }
}
