/*
 * Makes the all radio the only checked one of the three notification choices, setting each button
 * explicitly so exactly one stays selected.
 */
package com.fenvetia.facetts.ui.live;

import android.view.View;

class LiveNotifAllListener implements View.OnClickListener {
    final LiveNotifChooserFragment fragment;

    LiveNotifAllListener(LiveNotifChooserFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.allRadio.setChecked(true);
        fragment.onceRadio.setChecked(false);
        fragment.noneRadio.setChecked(false);
    }

}
