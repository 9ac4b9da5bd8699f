/*
 * Switches the owning share fragment to tab index 2 when the lives tab is clicked.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;

class LivesTabClickListener implements View.OnClickListener {

    final ShareContactsChoiceFragment fragment;

    LivesTabClickListener(ShareContactsChoiceFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchTab(2);
    }
}
