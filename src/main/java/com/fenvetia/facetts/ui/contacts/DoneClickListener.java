/*
 * Forwards a done tap on the members description fragment to its activity listener's onDone
 * callback.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

class DoneClickListener implements View.OnClickListener {

    final MembersDescFragment fragment;

    DoneClickListener(MembersDescFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activityListener.onDone();
    }
}
