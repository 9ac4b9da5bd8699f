/*
 * Posted by RadarAdapter.notifyDataSetChanged so that the real data change notification runs on
 * the main looper.
 */
package com.fenvetia.facetts.ui.discover2;

class RadarRefreshRunnable implements Runnable {

    final RadarAdapter adapter;

    RadarRefreshRunnable(RadarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyChanged();
    }
}
