/*
 * Stores the fid selected in the contact queries pager in the fragment's savedText, where the
 * accept and cancel listeners read it. It also relabels the answer button.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;

import com.facetts.messaging.R;

class ContactQueriesSelectionListener implements QueryStateListener {
    final ContactQueriesFragment fragment;

    ContactQueriesSelectionListener(ContactQueriesFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onSelectionChanged( String fid, String name, boolean isNetwork) {
        Log.i(getClass().getName(), "setCurrentFid = "+fid+" displayName="+name);
        fragment.savedText = fid;
        // Network queries show the join-network label, and all others show accept.
        if (isNetwork) {
            fragment.answerText.setText(fragment.getResources().getString(R.string.join_network));
        } else {
            fragment.answerText.setText(fragment.getResources().getString(R.string.accept));
        }
    }
}
