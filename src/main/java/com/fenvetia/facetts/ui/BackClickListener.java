/*
 * Sends a click on its view to AddFacettActivity.onBackPressed, so the view gets the activity's
 * own back handling.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final AddFacettActivity activity;

    BackClickListener(AddFacettActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
