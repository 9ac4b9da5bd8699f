/*
 * Gives the attached view the system back-key behaviour by calling
 * ShareReceiverActivity.onBackPressed on each click.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final ShareReceiverActivity activity;

    BackPressClickListener(ShareReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
