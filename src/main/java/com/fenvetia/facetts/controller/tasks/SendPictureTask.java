/*
 * Sends a picture message in the background. It takes the sender, destination, binary key, local
 * message id and an optional resend flag, makes sure the socket is open, asks FlowController for a
 * binary token and hands it to UploadTask; sendMessage then posts the message and records the
 * result. If the socket is closed, a connection listener and a five-minute timeout are armed on
 * the main looper, and whichever fires first removes the listener and either continues or fails.
 * Each failure handled here marks the local message as failed to send and passes the error to the
 * caller's callback.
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

public class SendPictureTask extends AsyncTask<String, Integer, Void> {

    /**
     * Filled from the task parameters and read later by sendMessage.
     */
    private String fid = "", dest = "";
    String binary_key = "";
    /**
     * Local id of the message, the key for every status and progress write.
     */
    String mid = "";
    Callback callback;
    Handler mHandler;
    private boolean resendMode;
    // Fires when the connection could not be restored in time
    Runnable runneTimeout = new Runnable() {
        @Override
        public void run() {
            FlowController.getInstance().removeListener(openListener);
            errorMessageSend();
            callback.onError("no network", null);
        }
    };
    ConnectionListener openListener = new ConnectionListener() {

        @Override
        public void onOpenConnection() {
            // Cancelling the timeout first keeps it from reporting "no network" after the upload
            // has started.
            mHandler.removeCallbacks(runneTimeout);
            Log.i("SendPictureTask", "listener onOpenConnection");
            FlowController.getInstance().removeListener(openListener);
            allocateBinary();
        }

        @Override
        public void onUnableToConnect() {
            mHandler.removeCallbacks(runneTimeout);
            Log.i("SendPictureTask", "listener onUnableToConnect");
            FlowController.getInstance().removeListener(openListener);
            errorMessageSend();
            callback.onError("no network", null);
        }
    };

    public SendPictureTask(Callback callback) {
        this.callback = callback;
        // The main looper makes the timeout and all database writes run on the main thread,
        // whatever thread calls this task.
        mHandler = new Handler(Looper.getMainLooper());
    }

    final void allocateBinary() {
        FlowController.getInstance().allocateBinary(new com.fenvetia.facetts.controller.callback.Callback() {

            @Override
            public void onDone(String binary_token) {
                // UploadTask gets this task along with the token.
                new UploadTask(SendPictureTask.this, binary_token).execute();
            }

            @Override
            public void onError(String message, Throwable e) {
                errorMessageSend();
                Log.e(getClass().getName(), "" + message);
                callback.onError(message, e);
            }

        });
    }

    final void errorMessageSend() {
        // The write is posted, so the caller's onError usually runs before the failed status is
        // actually stored; errors from the write are only printed.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_FAILED_TO_SEND);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * lastValue is the last stored progress and currentValue the latest reported; hasToRefresh
     * turns off for 200 ms after each write.
     */
    int lastValue = -1;
    int currentValue = -1;
    boolean hasToRefresh = true;

    // Stores the upload progress at most once every 200 ms
    final void refreshProgress() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Example: progress 10 is stored and the gate closes; 25 arriving within 200 ms is
                // skipped; when the delay ends the method runs again and stores 25 because
                // lastValue is 10. If nothing changed, nothing is rescheduled.
                if (hasToRefresh) {
                    if (lastValue != currentValue) {
                        hasToRefresh = false;
                        try {
                            FlowController.getInstance().getDataAccess().setMessageProgress(mid, currentValue);
                            Log.i("jordan", "send picture currentValue=" + currentValue);
                        } catch (Throwable e1) {
                            Log.e(DownloadSnapForMessageTask.class.getSimpleName(), "" + e1.getMessage());
                        }
                        lastValue = currentValue;
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                hasToRefresh = true;
                                refreshProgress();
                            }
                        }, 200L);
                    }
                }
            }
        });
    }

    final void sendMessage(String binaryToken, String key) {
        FlowController.getInstance().sendPictureMessage(fid, dest, "", binaryToken, key, resendMode, new com.fenvetia.facetts.controller.callback.Callback() {

            @Override
            public void onDone(String messageID) {
                try {
                    // Marks the message sent, then links the local id to the id returned for the
                    // sent message.
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_SENT);
                    FlowController.getInstance().getDataAccess().setMessageMarkedId(mid, messageID);
                } catch (Throwable e1) {
                    Log.e(getClass().getName(), "" + e1.getMessage(), e1);
                }
                callback.onDone(null);
            }

            @Override
            public void onError(String message, Throwable e) {
                Log.e(getClass().getName(), (message != null) ? message : "");
                errorMessageSend();
                callback.onError(message, e);
            }
        });
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Parameters in order: sender, destination, binary key, local message id, optional
            // resend flag.
            this.fid = params[0];
            this.dest = params[1];
            this.binary_key = params[2];
            mid = params[3];
            resendMode = false;
            if (params.length > 4) {
                try {
                    // parseBoolean gives false for anything other than "true" in any letter case.
                    resendMode = Boolean.parseBoolean(params[4]);
                } catch (Exception e) {
                    Log.e(SendMessageTask.class.getSimpleName(), "" + e.getMessage());
                }
            }
            if (FlowController.getInstance().isSocketOpen()) {
                Log.i("SendPictureTask", "connection opened");
                allocateBinary();
            } else {
                Log.i("SendPictureTask", "connection not opened");
                // 300 * 1000 ms is five minutes; the timeout is armed before the listener is added
                // and the reconnect is requested.
                mHandler.postDelayed(runneTimeout, 300 * 1000);
                FlowController.getInstance().addListener(openListener);
                FlowController.getInstance().restoreConnection();
            }
        } catch (Throwable e) {
            // Clearing the timeout and the listener keeps a later event from reporting a second
            // error.
            mHandler.removeCallbacks(runneTimeout);
            errorMessageSend();
            Log.e("SendPictureTask", "error");
            callback.onError(e.getMessage(), e);
            FlowController.getInstance().removeListener(openListener);
        }
        return null;
    }
}
