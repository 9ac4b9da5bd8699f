/*
 * Closes a community through FlowController in the background, using its id as the only parameter.
 * The callback receives the outcome, and any throwable raised while starting the call is passed to
 * onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class CommunityCloseTask extends AsyncTask<String, Void,Void> {

    private Callback callback;

    public CommunityCloseTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            final String id = params[0];


            FlowController.getInstance().communityClose(id, callback);
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }
}
