/*
 * Forwards a message request to FlowController.sendMessageKif off the UI thread; params are fid,
 * destination and message id in that order, and FlowController's result or error is passed
 * straight through to the caller's callback, with errors also logged.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class SendMessageKifTask extends AsyncTask<String, Void, Void> {
    Callback callback;

    public SendMessageKifTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            String fid = params[0];
            String dest = params[1];
            String mid = params[2];

            FlowController.getInstance().sendMessageKif(fid, dest, mid, new Callback() {
                @Override
                public void onDone(String response) {
                    callback.onDone(response);

                }

                @Override
                public void onError(String s, Throwable e) {
                    Log.e(getClass().getName(), "" + s);
                    callback.onError(s, e);
                }
            });
        } catch (Throwable e) {
            // Exceptions thrown before or during the call, such as fewer than three params, reach
            // the caller's onError with the exception message.
            callback.onError(e.getMessage(), e);
        }
        return null;
    }

}
