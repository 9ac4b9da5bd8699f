/*
 * Click handler that closes the ShakedActivity screen, the same action ShakedRefreshListener takes
 * after a shake.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

class ShakedClickListener implements View.OnClickListener {

    final ShakedActivity activity;

    ShakedClickListener(ShakedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeScreen();
    }
}
