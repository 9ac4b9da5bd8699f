/*
 * Forwards any click straight to the fragment listener's onBack, ignoring which view was clicked.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class FirstFacettClickListener implements View.OnClickListener {

    final AddFirstFacettFragment1 fragment;

    FirstFacettClickListener(final AddFirstFacettFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onBack();
    }
}
