/*
 * Click handler that forwards any click on its view to the message fragments' back-press handling.
 */
package com.fenvetia.facetts.ui.common;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final MessageFragments fragments;

    BackClickListener(MessageFragments fragments) {
        this.fragments = fragments;
    }

    @Override
    public void onClick(View view) {
        fragments.onBackPressed();
    }
}
