/*
 * Closes the viewer on click and passes 0, 0 to overridePendingTransition so no exit animation
 * plays, the same as onBackPressed.
 */
package com.fenvetia.facetts.ui.viewer;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ViewerActivity activity;

    CloseClickListener(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
