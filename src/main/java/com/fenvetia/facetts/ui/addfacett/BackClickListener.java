/*
 * Click handler for the back control of AddFirstFacettFragment2; it forwards straight to the
 * listener's onBack with no state check.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AddFirstFacettFragment2 fragment;

    BackClickListener(AddFirstFacettFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.listener.onBack();
    }
}
