/*
 * Checks out of a community through FlowController off the UI thread, reading id and then mid from
 * the params. Failures while starting the call, such as having fewer than two params, go to the
 * callback's onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class CommunityCheckOutTask extends AsyncTask<String, Void,Void> {

    private Callback callback;

    public CommunityCheckOutTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            final String id = params[0];
            final String mid = params[1];


            FlowController.getInstance().checkOutCommunity(id, mid , callback);
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }
}
