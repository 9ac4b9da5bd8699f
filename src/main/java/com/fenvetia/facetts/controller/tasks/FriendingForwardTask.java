/*
 * Forwards a contact to a destination through FlowController, reopening the connection first when
 * the socket is closed, and keeps a local message's status in step with the outcome.
 * doInBackground copies the arguments into fields because the open listener may send later, from a
 * connection callback, and needs them there. Both paths end in sendContact, whose inner callback
 * records sent, forbidden or failed status before passing the result to the caller's callback.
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

public class FriendingForwardTask extends AsyncTask<String, Void, Void> {
    /**
     * Set only when the fourth argument is the AUTOFRIEND marker, and passed through to
     * friendingForward.
     */
    private boolean autofriend;
    String reco;
    String mid;
    String dest;
    String fid;
    Callback callback;
    Handler mHandler;
    private boolean resendMode;

    /**
     * Marker accepted in place of a message id; it turns on autofriend and leaves mid null, so no
     * message status is written.
     */
    public final static String AUTOFRIEND = "autofriend";

    public FriendingForwardTask(Callback callback){
        this.callback = callback;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Registered only while waiting on restoreConnection; it removes itself on either outcome so
     * it acts once per task.
     */
    ConnectionListener openListener = new ConnectionListener() {
        @Override
        public void onOpenConnection() {
            FlowController.getInstance().removeListener(this);
            sendContact(fid, dest, reco, mid);
        }

        @Override
        public void onUnableToConnect() {
            FlowController.getInstance().removeListener(this);
            // Runs on the main looper; a failed status write is only printed, so the caller still
            // receives the error.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FlowController.getInstance().getDataAccess().
                                updateMessageStatus(mid, MessageStatus.RIGHT_FAILED_TO_SEND);
                    } catch (Throwable e) { e.printStackTrace(); }
                    callback.onError("unable to connect", null);
                }
            });
        }
    };

    /**
     * Uses its parameters rather than the fields, so mid here is the value passed in.
     */
    final void sendContact(String fid, String dest, String reco, String mid) {
        FlowController.getInstance().friendingForward(fid, dest, reco, autofriend, resendMode, new Callback() {
            @Override
            public void onDone(String s) {
                if(mid!=null) {

                    try {
                        FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_SENT);
                    } catch (Throwable e) {
                        Log.e("ShareContactFragment", "" + e.getMessage(), e);
                    }
                }
                callback.onDone(s);
            }

            @Override
            public void onError(String message, Throwable t) {
                if (mid != null) {
                    try {
                        // Error code "230" marks the message forbidden; any other message,
                        // including null, marks it failed to send.
                        if (message != null && message.equals("230")) {
                            FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_FORBIDDEN);
                        } else {
                            FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_FAILED_TO_SEND);
                        }
                    } catch (Throwable e) {
                        Log.e("ShareContactFragment", "" + e.getMessage(), e);
                    }
                }
                callback.onError(message, t);
            }
        });
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            fid = strings[0];
            dest = strings[1];
            reco = strings[2];
            // Arguments are fid, dest, reco, then an optional message id and an optional resend
            // flag; parseBoolean gives true only for "true" in any case and false for anything
            // else.
            if(strings.length>3)
            {
                mid = strings[3];
                if (mid.equals(AUTOFRIEND)) {
                    mid = null;
                    autofriend = true;
                }
            }
            resendMode = false;
            if (strings.length>4) {
              try {
                resendMode = Boolean.parseBoolean(strings[4]);
              } catch (Exception e) {
                Log.e(SendMessageTask.class.getSimpleName(), ""+e.getMessage());
              }
            }

            if (FlowController.getInstance().isSocketOpen()) {
                sendContact(fid, dest, reco, mid);
            } else {
                FlowController.getInstance().addListener(openListener);
                FlowController.getInstance().restoreConnection();
            }

        } catch (Throwable throwable) {
            // Removing the listener here covers a throw that comes after addListener.
            callback.onError(throwable.getMessage(), throwable);
            FlowController.getInstance().removeListener(openListener);
        }
        return null;
    }
}
