/*
 * Encrypts a message on a background thread and sends it through FlowController, restoring the
 * socket first when it is closed. If the socket is open, sendMessage runs at once. Otherwise
 * openListener is registered, a timeout is posted on a main-looper Handler and restoreConnection
 * is called, and whichever of open, unable-to-connect or timeout comes first ends the wait.
 * Success marks the stored message sent, stores the returned id and calls callback.onDone(null).
 * Each failure path goes through onErrorMessage, which marks the message failed and calls
 * callback.onError on the main thread.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class SendMessageTask extends AsyncTask<String, Void, Void> {
    Callback callback;
    Handler mHandler;
    // Fires when the connection could not be restored in time
    Runnable runneTimeout = new Runnable() {
        @Override
        public void run() {
            // Unregistering here stops a later open event from sending a message whose failure has
            // already been reported.
            FlowController.getInstance().removeListener(openListener);
            onErrorMessage("unable to connect", null);
        }
    };
    private String fid;
    private String dest;
    private String encrypt;
    String mid;
    private boolean resendMode;
    /**
     * Each branch cancels the pending timeout and unregisters itself, so only one outcome is
     * reported for the wait.
     */
    ConnectionListener openListener = new ConnectionListener() {

        @Override
        public void onOpenConnection() {
            mHandler.removeCallbacks(runneTimeout);
            FlowController.getInstance().removeListener(openListener);
            sendMessage();
        }

        @Override
        public void onUnableToConnect() {
            mHandler.removeCallbacks(runneTimeout);
            FlowController.getInstance().removeListener(openListener);
            onErrorMessage("unable to connect", null);
        }
    };

    public SendMessageTask(Callback callback) {
        this.callback = callback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posting to the main looper makes the status update and callback.onError run on the main
     * thread even when called from doInBackground. A failure while updating the status is only
     * logged, so the callback still runs.
     */
    final void onErrorMessage(final String message, final Throwable e) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.e(getClass().getName(), "" + message);
                try {
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_FAILED_TO_SEND);
                } catch (Throwable e1) {
                    Log.e(getClass().getName() + " - onCreateView", "" + e1.getMessage(), e1);
                }
                callback.onError(message, e);
            }
        });
    }

    /**
     * Reads fid, dest, encrypt, resendMode and mid, so doInBackground must set them first. Storage
     * errors after a successful send are logged, and callback.onDone is still called.
     */
    final void sendMessage() {
        FlowController.getInstance().sendEncryptedMessage(fid, dest, encrypt, resendMode, new com.fenvetia.facetts.controller.callback.Callback() {

            @Override
            public void onDone(String result) {
                try {
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_SENT);
                    FlowController.getInstance().getDataAccess().setMessageMarkedId(mid, result);
                } catch (Throwable e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                }
                callback.onDone(null);
            }

            @Override
            public void onError(String message, Throwable e) {
                onErrorMessage(message, e);
            }

        });
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Expected params are 0 fid, 1 dest, 2 plain text (only its encrypted form is kept), 3
            // mid and an optional 4 resend flag. mid is set before encrypting so an encryption
            // failure marks the right message.
            this.fid = params[0];
            this.dest = params[1];
            mid = params[3];
            try {
                encrypt = FlowController.getInstance().getDataAccess().getClient().encrypt(params[2]);
            } catch (Exception e) {
                e.printStackTrace();
                onErrorMessage("unable to encrypt", e);
                return null;
            }
            resendMode = false;
            if (params.length > 4) {
                try {
                    // parseBoolean gives true only for "true" in any case, so "yes" or "1" leaves
                    // resendMode false.
                    resendMode = Boolean.parseBoolean(params[4]);
                } catch (Exception e) {
                    Log.e(SendMessageTask.class.getSimpleName(), "" + e.getMessage());
                }
            }
            if (FlowController.getInstance().isSocketOpen()) {
                sendMessage();
            } else {
                // 300 * 1000 ms is five minutes. The timeout is queued before restoreConnection,
                // so a quick onOpenConnection can already remove it.
                mHandler.postDelayed(runneTimeout, 300 * 1000);
                FlowController.getInstance().addListener(openListener);
                FlowController.getInstance().restoreConnection();
            }
        } catch (Throwable e) {
            // Any other throwable is reported as a connection failure with no cause. The listener
            // is removed in case it was already added.
            onErrorMessage("unable to connect", null);
            FlowController.getInstance().removeListener(openListener);
        }
        return null;
    }
}
