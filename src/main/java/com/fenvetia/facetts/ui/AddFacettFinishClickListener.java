/*
 * Forwards a click on its view to AddFacettActivity.submitFacett; the activity passed in at
 * construction is its only state.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class AddFacettFinishClickListener implements View.OnClickListener {

    final AddFacettActivity activity;

    AddFacettFinishClickListener(AddFacettActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitFacett();
    }
}
