/*
 * Click handler for AddFirstFacettFragment2 that makes the username field focusable again, but
 * only while the field is empty; a filled field is left as it is.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.view.View;

class FocusClickListener implements View.OnClickListener {
    final AddFirstFacettFragment2 fragment;

    FocusClickListener(AddFirstFacettFragment2 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (fragment.isUsernameEmpty())
        {
            fragment.usernameInput.setFocusable(true);
        }
    }
}
