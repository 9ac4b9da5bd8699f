/*
 * Click handler for AddFacettDetailsFragment that passes straight to the listener's submit, with
 * no checks of its own.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class DetailsSubmitClickListener implements View.OnClickListener {
    final AddFacettDetailsFragment fragment;

    DetailsSubmitClickListener(AddFacettDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.listener.submit();
    }
}
