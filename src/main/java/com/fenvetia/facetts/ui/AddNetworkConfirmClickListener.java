/*
 * Calls AddNetworkActivity.cancelEdit on every click of the attached view and ignores which view
 * was clicked.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class AddNetworkConfirmClickListener implements View.OnClickListener {
    final AddNetworkActivity activity;

    AddNetworkConfirmClickListener(AddNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelEdit();
    }
}
