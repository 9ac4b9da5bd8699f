/*
 * Click handler that makes a GenericDescriptionActivity behave as if the system back key were
 * pressed.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final GenericDescriptionActivity activity;

    BackClickListener2(GenericDescriptionActivity gda) {
        activity = gda;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
