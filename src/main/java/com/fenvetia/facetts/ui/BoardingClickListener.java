/*
 * Opens BoardingActivity from the settings screen, with the intent carrying "recovery_unable" set
 * to true as its only extra.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class BoardingClickListener implements View.OnClickListener {
    final GlobalSettingsActivity activity;

    BoardingClickListener(GlobalSettingsActivity gsa) {
        activity = gsa;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, BoardingActivity.class);
        i.putExtra("recovery_unable", true);
        Log.i(getClass().getName(), "Boarding");
        activity.startActivity(i);
    }
}
