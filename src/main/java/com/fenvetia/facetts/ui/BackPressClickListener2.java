/*
 * Click handler that sends any click on its view to the boarding activity's onBackPressed, as the
 * system back key would.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class BackPressClickListener2 implements View.OnClickListener {
    final BoardingActivity activity;

    BackPressClickListener2(BoardingActivity landingPageActivity) {
        activity = landingPageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
