/*
 * Selects the first snap after the SnapReuse list is first laid out.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class SnapReuseLayoutChangeListener implements View.OnLayoutChangeListener {
    final SnapReuse reuse;

    SnapReuseLayoutChangeListener(SnapReuse reuse) {
        this.reuse = reuse;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener is unregistered first so it runs only once, and later layouts do not
        // reselect snap 0.
        reuse.listView.removeOnLayoutChangeListener(reuse.layoutChangeListener);
        // select the first snap once the list has been laid out
        if (reuse.snapAdapter != null && reuse.snapAdapter.getCount() > 0) {
            // Passing nulls works because SnapReuseItemClickListener reads only the position.
            reuse.itemClickListener.onItemClick(null, null, 0, 0);
        }
    }
}
