/*
 * Passes every click on the attached view to AddFirstFacettActivity.goNext and ignores which view
 * was clicked.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class AddFirstFacettClickListener implements View.OnClickListener {
    final AddFirstFacettActivity activity;

    AddFirstFacettClickListener(AddFirstFacettActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goNext();
    }
}
