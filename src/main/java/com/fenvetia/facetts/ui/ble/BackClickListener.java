/*
 * Click handler that sends any click on its view to the messages activity's back-press handling,
 * the same path the system back key takes.
 */
package com.fenvetia.facetts.ui.ble;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MessagesBleActivity activity;

    BackClickListener(MessagesBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
