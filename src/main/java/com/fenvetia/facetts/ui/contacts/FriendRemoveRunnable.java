/*
 * Removes the contact at the adapter position held in the fragment's contactCount. It first calls
 * removeContactAndNotify on the data access layer, then starts a FriendingRemoveTask
 * asynchronously for the same pair.
 */
package com.fenvetia.facetts.ui.contacts;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingRemoveTask;

import java.util.ArrayList;
import java.util.List;

class FriendRemoveRunnable implements Runnable {
    final ContactsFragment fragment;

    public FriendRemoveRunnable(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String fid = fragment.adapter.getItem(fragment.contactCount).getFid();
        try {
            FlowController.getInstance().getDataAccess().removeContactAndNotify(fragment.facettId, fid);
            // The task parameters are the fragment's facettId first and the removed contact's fid
            // second.
            List<String> params = new ArrayList<String>();
            params.add(fragment.facettId);
            params.add(fid);
            FlowController.getInstance().startAsyncTask(FriendingRemoveTask.class, params);
        } catch (Throwable e1) {
            Log.e(this.getClass().getName(), "" + e1.getMessage(), e1);
        }
    }
}
