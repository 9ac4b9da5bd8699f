/*
 * Hides the soft keyboard on a tap. It passes the window token of the activity's root decor view,
 * so no particular field needs to be known.
 */
package com.fenvetia.facetts.ui.settings;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener
{
    final SettingsActivity activity;

    HideKeyboardClickListener( SettingsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow( activity.getWindow().getDecorView().getRootView().getWindowToken(), 0 );
    }
}
