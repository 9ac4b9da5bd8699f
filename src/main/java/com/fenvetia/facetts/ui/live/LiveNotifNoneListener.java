/*
 * Leaves only the none radio checked among the three notification choices, setting each button
 * explicitly so exactly one stays selected.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveNotifNoneListener implements View.OnClickListener {
    final LiveNotifChooserFragment fragment;

    LiveNotifNoneListener(LiveNotifChooserFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.allRadio.setChecked(false);
        fragment.onceRadio.setChecked(false);
        fragment.noneRadio.setChecked(true);
    }

}
