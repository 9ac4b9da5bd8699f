/*
 * Switches the owning share fragment to tab index 1 when the groups tab is clicked.
 */
package com.fenvetia.facetts.ui.share;

import android.view.View;

class GroupsTabClickListener implements View.OnClickListener {

    final ShareContactsChoiceFragment fragment;

    GroupsTabClickListener(ShareContactsChoiceFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchTab(1);
    }
}
