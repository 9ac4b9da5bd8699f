/*
 * Opens the terms page through an ACTION_VIEW intent started from the settings activity, so
 * whatever app handles the link shows it.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CguClickListener implements View.OnClickListener {
    final GlobalSettingsActivity activity;

    CguClickListener(GlobalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facetts.example/cgu")));
    }
}
