/*
 * Continue handler for AddFirstFacettFragment2. It starts a username check only while the pseudo
 * is not yet confirmed available and the username field holds text; otherwise the click does
 * nothing.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {
    final AddFirstFacettFragment2 fragment;

    ContinueClickListener(AddFirstFacettFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (!fragment.pseudoAvailable && !fragment.isUsernameEmpty())
        {
            fragment.checkUsername();
        }
    }
}
