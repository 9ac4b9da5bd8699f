/*
 * Logs the tap, then passes the fragment's dest fid to the activity listener's onRemove, the same
 * callback that RemoveContactClickListener calls with its captured fid.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;
import android.view.View;

class OkClickListener implements View.OnClickListener {

    final MembersDescFragment fragment;

    OkClickListener(MembersDescFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.i(getClass().getName(), "onOkListener");

        fragment.activityListener.onRemove(fragment.dest);

    }
}
