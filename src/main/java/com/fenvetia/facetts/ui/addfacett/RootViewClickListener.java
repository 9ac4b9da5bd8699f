/*
 * Click handler that hides the keyboard for AddFirstFacettFragment4, passing the fragment's own
 * view to hideKeyboard.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class RootViewClickListener implements View.OnClickListener {
    final AddFirstFacettFragment4 fragment;

    RootViewClickListener(AddFirstFacettFragment4 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.hideKeyboard(fragment.getView());
    }
}
