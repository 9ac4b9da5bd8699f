/*
 * Click handler that turns the radar on from the empty screen, then hides the empty screen and
 * shows the filled one.
 */
package com.fenvetia.facetts.ui.discover;

import android.view.View;

// activate the radar
///////////////////////////////////////////////////
class ShowRadarClickListener implements View.OnClickListener {

    final RadarFragment fragment;

    ShowRadarClickListener(RadarFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        // setChecked fires the switch's change listener only if the switch was unchecked.
        fragment.radarSwitch.setChecked(true);
        fragment.emptyScreen.setVisibility(View.INVISIBLE);
        fragment.fillScreen.setVisibility(View.VISIBLE);
    }
}
