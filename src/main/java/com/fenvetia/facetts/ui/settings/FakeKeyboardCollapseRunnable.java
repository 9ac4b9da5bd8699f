/*
 * Collapses the fake_keyboard layout by setting its height to zero.
 */
package com.fenvetia.facetts.ui.settings;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facetts.messaging.R;

class FakeKeyboardCollapseRunnable implements Runnable {

    final SettingsActivity activity;
    FakeKeyboardCollapseRunnable( SettingsActivity settingsActivity ) { activity = settingsActivity; }

    @Override
    public void run() {
        LinearLayout layout = (LinearLayout) activity.findViewById( R.id.fake_keyboard );
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).height = 0;
        // Setting the params again is what asks for a new layout; changing the height field alone
        // does not.
        layout.setLayoutParams( layoutParams );
    }
}
