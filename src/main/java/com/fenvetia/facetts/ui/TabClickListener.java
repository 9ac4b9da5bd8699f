/*
 * Click handler bound to one tab position; each click asks the header activity to select the tab
 * at the stored index.
 */
package com.fenvetia.facetts.ui;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final HeaderActivity activity;
    final int index;

    TabClickListener(HeaderActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(index);
    }
}
