/*
 * Terminates a facett on a background thread by handing the id and the caller's callback to the
 * shared flow controller.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class TerminateFacettTask extends AsyncTask<String, Void, Void> {
    private Callback callback;

    public TerminateFacettTask(Callback aCallback) {
        callback = aCallback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            String fid = params[0];
            FlowController.getInstance().terminateFacett(fid, callback);
        } catch (Throwable e) {
            // Any throwable, including one from a missing first parameter, is reported through the
            // callback instead of escaping the task.
            callback.onError(e.getMessage(), e);
        }
        return null;
    }
}
