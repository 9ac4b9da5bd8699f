/*
 * Passes each click on the attached view to RecoveryActivity.onRecoveryClicked and ignores which
 * view was clicked.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class RecoveryClickListener2 implements View.OnClickListener {
    final RecoveryActivity activity;

    RecoveryClickListener2(RecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRecoveryClicked();
    }
}
