/*
 * Reacts to Facett update events: when the first id matches the shown profile, it posts a
 * RefreshBubbleRunnable through runOnUiThread, so the view work runs on the UI thread whichever
 * thread delivers the event.
 */
package com.fenvetia.facetts.ui.settings;

import com.fenvetia.facetts.controller.EventListener;

class SettingsUpdateListener implements EventListener {
    final SettingsActivity activity;

    SettingsUpdateListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvents(String... ids) {
        if (ids.length > 0 && ids[0].equals(activity.facettId)) {
            activity.runOnUiThread(new RefreshBubbleRunnable(this));
        }
    }
}
