/*
 * Handles the join tap on a network members screen by passing the network fid held in dest to the
 * activity listener's onRemove callback.
 */
package com.fenvetia.facetts.ui.contacts;

import android.view.View;

class NetworkJoinClickListener implements View.OnClickListener {

    final NetworkMembersFragment fragment;

    NetworkJoinClickListener(NetworkMembersFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activityListener.onRemove(fragment.dest);
    }
}
