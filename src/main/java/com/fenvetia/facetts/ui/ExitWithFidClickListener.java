/*
 * Closes the description screen with result code 1211 and the current fid under "fiddst". The ok
 * button's listener is removed first, so a second tap cannot run this again.
 */
package com.fenvetia.facetts.ui;

import android.content.Intent;
import android.view.View;

class ExitWithFidClickListener implements View.OnClickListener {
    final GenericDescriptionActivity activity;

    ExitWithFidClickListener(GenericDescriptionActivity gda) {
        activity = gda;
    }

    @Override
    public void onClick(View v) {
        activity.okButton.setOnClickListener(null);
        Intent i = new Intent();
        i.putExtra("fiddst", activity.fid);
        activity.setResult(1211, i);
        activity.finish();
    }
}
