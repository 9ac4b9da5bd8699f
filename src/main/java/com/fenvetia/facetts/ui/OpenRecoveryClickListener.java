/*
 * Opens RecoveryActivity, entering with up_from_bottom while the current screen uses the nothing
 * animation. The start and recovery click listeners are detached first, so repeated taps cannot
 * start another flow.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.view.View;

import com.facetts.messaging.R;

class OpenRecoveryClickListener implements View.OnClickListener {
    final BoardingActivity activity;

    OpenRecoveryClickListener(BoardingActivity landingPageActivity) {
        activity = landingPageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.startButton.setOnClickListener(null);
        activity.recoveryText.setOnClickListener(null);
        activity.startActivity(new Intent(activity, RecoveryActivity.class));
        activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
    }
}
