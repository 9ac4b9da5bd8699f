/*
 * Forwards a done tap on the network members fragment to its activity listener's onDone.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

class NetworkDoneClickListener implements View.OnClickListener {

    final NetworkMembersFragment fragment;

    NetworkDoneClickListener(NetworkMembersFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activityListener.onDone();
    }
}
