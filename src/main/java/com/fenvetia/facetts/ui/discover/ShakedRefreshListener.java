/*
 * Shake callback that closes the ShakedActivity screen on refresh, the same action
 * ShakedClickListener takes on a click.
 */
package com.fenvetia.facetts.ui.discover;

import com.fenvetia.facetts.ui.common.ShakeListener;

class ShakedRefreshListener implements ShakeListener {

    final ShakedActivity activity;

    ShakedRefreshListener(ShakedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.closeScreen();
    }
}
