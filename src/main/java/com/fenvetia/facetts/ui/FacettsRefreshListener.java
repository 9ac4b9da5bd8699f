/*
 * Reacts to any event batch, whatever names it carries, by posting RefreshFacettsRunnable to the
 * MyFacetts UI thread.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.controller.EventListener;

class FacettsRefreshListener implements EventListener {
    final MyFacetts facetts;

    FacettsRefreshListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    @Override
    public void onEvents(String... eventList) {
        facetts.runOnUiThread(new RefreshFacettsRunnable(this));
    }
}
