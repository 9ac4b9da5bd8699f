/*
 * Updates a facett's details on a background thread by parsing the second parameter as JSON and
 * passing it, the id and the callback to the shared flow controller.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONObject;

public class UpdateFacettTask extends AsyncTask<String, Void, Void> {
    private Callback callback;

    public UpdateFacettTask(Callback aCallback) {
        callback = aCallback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            String fid = params[0];
            // Malformed JSON throws here, so the controller is never called and the error goes to
            // onError.
            JSONObject details = new JSONObject(params[1]);
            FlowController.getInstance().updateFacettDetails(fid, details, callback);
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }
}
