/*
 * Creates a challenge and then sends a message response that carries the challenge result. Params
 * are fid, dest, response, the message id and an optional resend flag. Message status writes are
 * posted to the main thread, but the caller's callback is invoked directly on whatever thread the
 * FlowController callbacks use.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class ChallengeCreateTask extends AsyncTask<String, Void,Void> {

    private boolean resendMode;

    Callback callback;

    public ChallengeCreateTask(Callback callback) {
        this.callback = callback;
        // Bound to the main looper, so the posted RIGHT_SENT and RIGHT_FAILED_TO_SEND writes run
        // on the main thread.
        this.mHander = new Handler(Looper.getMainLooper());
    }

    String mid;
    Handler mHander;

    /**
     * Both steps' failures and any thrown exception come here before the caller's onError. The
     * status write is only queued, so it may run after onError has returned.
     */
    final void onErrore(final String mid)
    {
        mHander.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_FAILED_TO_SEND);
                }
                catch (Throwable fixist)
                {
                    Log.e(getClass().getName() + " - onCreateView", fixist.getMessage() + "", fixist);
                }
            }
        });
    }

    @Override
    protected Void doInBackground(final String... params) {
        try {
            final String fid = params[0];
            final String dest = params[1];
            final String response = params[2];

            // Stored in a field so the nested callbacks and the outer catch can reach it. If an
            // exception occurs before this assignment, the catch uses whatever mid held before,
            // which is null on a fresh task.
            mid = params[3];

            resendMode = false;

            if (params.length > 4){
                try {
                    // Only "true", in any letter case, yields true; any other value gives false.
                    resendMode = Boolean.parseBoolean(params[4]);
                } catch (Exception e) {
                    Log.e(SendMessageTask.class.getSimpleName(), e.getMessage()+"");
                }
            }

            FlowController.getInstance().createChallenge(fid, dest, mid, resendMode, new Callback() {
                @Override
                public void onDone(final String result) {
                    // The challenge result goes in the position where ChallengeSendMessageTask
                    // passes dest; here dest reaches only createChallenge.
                    FlowController.getInstance().sendMessageResponse(fid, result, response, new Callback() {
                        @Override
                        public void onDone(String x) {

                            // update status
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    try
                                    {
                                        FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.RIGHT_SENT);
                                    }
                                    catch (Throwable fixist)
                                    {
                                        fixist.printStackTrace();
                                    }
                                }
                            });
                            // Called at once, so the caller may see onDone before the posted
                            // RIGHT_SENT write has run.
                            callback.onDone(x);
                        }

                        @Override
                        public void onError(String text, Throwable t) {

                            onErrore(mid);
                            callback.onError(text, t);
                        }
                    });
                }

                @Override
                public void onError(String text, Throwable t) {

                    onErrore(mid);
                    callback.onError(text, t);
                }
            });
        } catch (Throwable e) {

            onErrore(mid);
            callback.onError(e.getMessage(), e);
        }

        return null;
    }
}
