/*
 * Sends client statistics through FlowController off the UI thread and passes the callback
 * straight through. Any throwable raised while starting the call is reported to the same callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class ClientStatsTask extends AsyncTask<String, Void,Void> {

    private Callback callback;

    public ClientStatsTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            FlowController.getInstance().sendClientStats(callback);
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }
}
