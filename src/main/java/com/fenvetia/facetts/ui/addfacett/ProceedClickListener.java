/*
 * Proceed handler for AddFirstFacettFragment2: a click runs checkUsername only when availability
 * is still unconfirmed and the username is not empty.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class ProceedClickListener implements View.OnClickListener {
    final AddFirstFacettFragment2 fragment;

    ProceedClickListener(AddFirstFacettFragment2 fragment)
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
