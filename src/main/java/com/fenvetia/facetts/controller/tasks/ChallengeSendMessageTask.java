/*
 * Sends a message response and records the message's LEFT_* status in the data layer:
 * LEFT_DOWNLOADING before the send, LEFT_DOWNLOADED_NOT_RED on success and LEFT_FAILED_TO_DOWNLOAD
 * on failure. Unlike ChallengeCreateTask, these writes run directly on the current thread rather
 * than being posted to the main looper.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class ChallengeSendMessageTask extends AsyncTask<String, Void,Void> {

    Callback callback;

    public ChallengeSendMessageTask(Callback callback) {
        this.callback = callback;
    }

    String mid;


    /**
     * Errors while writing the failure status are only logged, so the caller's onError still runs
     * afterwards.
     */
    final void onErrore(String _mid)
    {
        try
        {
            FlowController.getInstance().getDataAccess().updateMessageStatus(_mid, MessageStatus.LEFT_FAILED_TO_DOWNLOAD);
        }
        catch (Throwable fixist)
        {
            Log.e(getClass().getName() + " - onCreateView", fixist.getMessage() + "", fixist);
        }
    }

    @Override
    protected Void doInBackground(final String... params) {
        try {
            final String fid = params[0];
            final String dest = params[1];
            final String response = params[2];

            mid = params[3];

            // If this write throws, the send is skipped and the outer catch marks the message as
            // failed.
            FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.LEFT_DOWNLOADING);

            FlowController.getInstance().sendMessageResponse(fid, dest, response, new Callback() {
                @Override
                public void onDone(String x) {

                    try
                    {
                        FlowController.getInstance().getDataAccess().updateMessageStatus(mid, MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                    }
                    catch (Throwable fixist)
                    {
                        // A failed status write is only printed, so the caller still gets onDone.
                        fixist.printStackTrace();
                    }
                    callback.onDone(x);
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
