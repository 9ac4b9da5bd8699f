/*
 * Runnable whose only job is to call updateCrossedBanner on its fragment.
 */
package com.fenvetia.facetts.ui.discover;

class RadarRefreshTask implements Runnable {
    final RadarFragment fragment;

    RadarRefreshTask(RadarFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateCrossedBanner();
    }
}
