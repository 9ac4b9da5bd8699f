/*
 * Back-click handler for AddFirstFacettFragment4 that forwards to the listener's onBack with no
 * conditions.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class NavBackClickListener implements View.OnClickListener {
    final AddFirstFacettFragment4 fragment;

    NavBackClickListener(AddFirstFacettFragment4 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.listener.onBack();
    }
}
