/*
 * Click handler that clears the crossed entries stored for the fragment's facett id through the
 * data layer.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;

// disengage the radar
///////////////////////////////////////////////////
class RadarDisengageClickListener implements View.OnClickListener {

    final RadarFragment fragment;

    RadarDisengageClickListener(RadarFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        try {
            FlowController.getInstance().getDataAccess().clearCrossed(fragment.facettId);
        } catch (Throwable th) {
            // Failures are logged with their stack trace and swallowed, so the click then has no
            // further effect.
            Log.e(getClass().getName(), "" + th.getMessage(), th);
        }
    }
}
