/*
 * Leaves only the once radio checked among the three notification choices, setting each button
 * explicitly so exactly one stays selected.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveNotifOnceListener implements View.OnClickListener {
    final LiveNotifChooserFragment fragment;

    LiveNotifOnceListener(LiveNotifChooserFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.allRadio.setChecked(false);
        fragment.onceRadio.setChecked(true);
        fragment.noneRadio.setChecked(false);
    }

}
