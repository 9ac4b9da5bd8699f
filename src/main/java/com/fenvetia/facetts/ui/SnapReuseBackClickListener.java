/*
 * Calls SnapReuse.onBackPressed on each click, so the view acts like the system back key.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class SnapReuseBackClickListener implements View.OnClickListener {
    final SnapReuse reuse;

    SnapReuseBackClickListener(SnapReuse reuse) {
        this.reuse = reuse;
    }

    @Override
    public void onClick(View v) {
        reuse.onBackPressed();
    }
}
