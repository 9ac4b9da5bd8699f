/*
 * Sends a notification token (params[0]) through FlowController. If the socket is closed, it
 * reopens the connection first. In that case a one-shot listener is registered before
 * restoreConnection, so the open event triggers the send and a failure reports "unable to
 * connect". The outcome of the send is forwarded to the caller's callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class AddTokenNotifTask extends AsyncTask<String, Void,Void> {

    Callback callback;

    public AddTokenNotifTask(Callback callback) {
        this.callback = callback;
    }

    /**
     * Set in doInBackground before any send, and read later by sendTask, including when the
     * listener fires.
     */
    private String ntoken;
    ConnectionListener openListener = new ConnectionListener() {
        @Override
        public void onOpenConnection() {
            // The listener is removed before it acts, so a later connection event cannot send the
            // token a second time.
            FlowController.getInstance().removeListener(openListener);
            sendTask();
        }

        @Override
        public void onUnableToConnect() {
            FlowController.getInstance().removeListener(openListener);

            callback.onError("unable to connect", null);
        }
    };

    final void sendTask() {
        FlowController.getInstance().addTokenNotif(ntoken, new Callback() {
            @Override
            public void onDone(String x) {
                callback.onDone(x);
            }

            @Override
            public void onError(String text, Throwable t) {
                callback.onError(text, t);
            }
        });
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            ntoken = params[0];

            if(FlowController.getInstance().isSocketOpen() == true)
            {
                sendTask();
            }
            else
            {
                // Registered before restoreConnection so that an open event raised during the
                // restore is not missed.
                FlowController.getInstance().addListener(openListener);
                FlowController.getInstance().restoreConnection();
            }
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }
}
