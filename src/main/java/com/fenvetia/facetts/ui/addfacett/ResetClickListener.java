/*
 * Click handler on AddFacettFragment that acts only while the username is empty: it runs
 * checkPseudo, makes the field focusable and clears the username field's click handler.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final AddFacettFragment fragment;

    ResetClickListener(AddFacettFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.isUsernameEmpty())
        {
            fragment.checkPseudo();
            fragment.usernameInput.setFocusable(true);
            fragment.usernameInput.setOnClickListener(null);
        }
    }
}
