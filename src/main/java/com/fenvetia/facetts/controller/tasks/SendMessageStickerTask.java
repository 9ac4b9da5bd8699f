/*
 * Sends a rich message and keeps its stored status in step with the outcome. doInBackground reads
 * fid, dest, json, mid and an optional resend flag; if the socket is open it sends at once,
 * otherwise it registers openListener, asks FlowController to restore the connection and arms a
 * timeout on the main looper. The listener callbacks and the timeout each remove openListener, and
 * the listener callbacks also cancel the timeout. Success marks the message RIGHT_SENT and stores
 * the server response as its marked id. Failures go through onErrorMessage, which marks
 * RIGHT_FAILED_TO_SEND on the main thread before calling callback.onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.ConnectionListener;
import com.fenvetia.facetts.controller.callback.Callback;

public class SendMessageStickerTask extends AsyncTask<String, Void, Void> {

    Handler mHandler;

    private String fid, dest, json;
    String mid;
    private boolean resendMode;

    Callback callback;

    public SendMessageStickerTask(Callback callback) {
        this.callback = callback;

        // Bound to the main looper so the timeout and error reporting run on the UI thread
        // whatever thread triggers them.
        mHandler = new Handler(Looper.getMainLooper());
    }


    Runnable runneTimeout = new Runnable() {
        @Override
        public void run() {
            // Removing the listener keeps a connection that opens after the timeout from sending a
            // message already marked failed.
            FlowController.getInstance().removeListener(openListener);
            onErrorMessage("unable to connect", null);
        }
    };

    final void onErrorMessage(final String msg, final Throwable e) {
        Log.e(getClass().getName(), "" + msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Kept in its own try so a store failure is only logged and callback.onError
                    // is still called.
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_FAILED_TO_SEND);
                } catch (Throwable ex) {
                    Log.e(getClass().getName() + " - onCreateView", "" + ex.getMessage(), ex);
                }
                callback.onError(msg, e);
            }
        });
    }

    ConnectionListener openListener = new ConnectionListener() {

        @Override
        public void onOpenConnection() {
            // Cancelling the pending timeout stops it from later marking a successfully sent
            // message as failed.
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

    final void sendMessage() {
        FlowController.getInstance().sendRichMessage(fid, dest, json, resendMode,

                new Callback() {
                    @Override
                    public void onDone(String response) {
                        try {
                            FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_SENT);
                            // The server response is saved as the message's marked id, while the
                            // caller receives null rather than the response.
                            FlowController.getInstance().getDataAccess().setMessageMarkedId(mid, response);
                        } catch (Throwable e) {
                            Log.e(getClass().getName(), "" + e.getMessage(), e);
                        }

                        callback.onDone(null);
                    }

                    @Override
                    public void onError(String s, Throwable e) {
                        SendMessageStickerTask.this.onErrorMessage(s, e);

                    }
                });
    }


    @Override
    protected Void doInBackground(String... params) {
        try {
            fid = params[0];
            dest = params[1];
            json = params[2];
            mid = params[3];

            resendMode = false;
            // The fifth param is optional; Boolean.parseBoolean returns true only for "true" in
            // any case, so a missing or unexpected value leaves resendMode false.
            if (params.length > 4) {
                try {
                    resendMode = Boolean.parseBoolean(params[4]);
                } catch (Exception e) {
                    Log.e(SendMessageTask.class.getSimpleName(), "" + e.getMessage());
                }
            }

            if (FlowController.getInstance().isSocketOpen()) {
                sendMessage();
            } else {
                // 300000 ms is 5 minutes; the timeout is posted before the listener is added and
                // the reconnect starts, so an immediate onOpenConnection can still cancel it.
                mHandler.postDelayed(runneTimeout, 300000);
                FlowController.getInstance().addListener(openListener);
                FlowController.getInstance().restoreConnection();
            }
        } catch (Throwable e) {
            // Any setup exception, such as fewer than four params, is reported as "unable to
            // connect", and the listener is removed in case it was already registered.
            onErrorMessage("unable to connect", null);
            FlowController.getInstance().removeListener(openListener);
        }
        return null;
    }
}
