/*
 * Fires once after the grid's first layout: it unregisters itself, refreshes the adapter if one
 * exists, then restarts avatar videos, which needs the grid's child views to exist.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class FacettsLayoutListener implements View.OnLayoutChangeListener {
    final MyFacetts facetts;

    FacettsLayoutListener(MyFacetts facetts) {
        this.facetts = facetts;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        if (facetts.adapter != null) {
            facetts.adapter.notifyDataSetChanged();
        }
        facetts.resumeVideos();
    }
}
