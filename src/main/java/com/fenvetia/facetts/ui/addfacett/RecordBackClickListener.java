/*
 * Back-click handler for AddFirstFacettFragment3 that always forwards to the listener's onBack.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class RecordBackClickListener implements View.OnClickListener {
    final AddFirstFacettFragment3 fragment;

    RecordBackClickListener(AddFirstFacettFragment3 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.listener.onBack();
    }
}
