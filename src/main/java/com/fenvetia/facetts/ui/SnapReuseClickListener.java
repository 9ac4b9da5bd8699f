/*
 * Toggles SnapReuse playback on each click of the attached view.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class SnapReuseClickListener implements View.OnClickListener {
    final SnapReuse reuse;

    SnapReuseClickListener(SnapReuse reuse) {
        this.reuse = reuse;
    }

    @Override
    public void onClick(View v) {
        reuse.togglePlayback();
    }
}
