/*
 * Click listener that calls onDone on the fragment's activity listener, whichever view was
 * clicked.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

class MembersDescClickListener implements View.OnClickListener {
    final MembersDescFragment fragment;

    MembersDescClickListener(MembersDescFragment membersDescFragment) {
        this.fragment = membersDescFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activityListener.onDone();
    }
}
