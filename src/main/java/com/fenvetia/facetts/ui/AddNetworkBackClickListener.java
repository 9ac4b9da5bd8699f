/*
 * Gives the attached view the system back-key behaviour by calling
 * AddNetworkActivity.onBackPressed on each click.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class AddNetworkBackClickListener implements View.OnClickListener {
    final AddNetworkActivity activity;

    AddNetworkBackClickListener(AddNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
