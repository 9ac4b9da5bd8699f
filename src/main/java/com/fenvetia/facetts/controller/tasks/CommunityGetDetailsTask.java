/*
 * Fetches community details through FlowController off the UI thread and forwards the results to
 * an optional callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class CommunityGetDetailsTask extends AsyncTask<String, Void,Void> {

    Callback callback;

    public CommunityGetDetailsTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            final String cid = params[0];
            final String acc = params[1];
            // The third param is optional and defaults to false when absent. Boolean.parseBoolean
            // yields true only for "true", ignoring case, so "yes" also gives false.
            final boolean fetchAuth = params.length>2? Boolean.parseBoolean(params[2]): false;

                // Wraps the caller's callback so that a null callback is tolerated; each result is
                // forwarded only when a callback was given.
                FlowController.getInstance().communityDetails(cid, acc, fetchAuth, new Callback() {
                    @Override
                    public void onDone(String x) {

                        if(callback!=null)
                        {
                            callback.onDone(x);
                        }
                    }

                    @Override
                    public void onError(String text, Throwable t) {

                        if(callback!=null)
                        {

                            callback.onError(text, t);
                        }
                    }
                });
        } catch (Throwable e) {
            // Applies the same null guard to throwables raised while starting the request, such as
            // having fewer than two params.
            if(callback!=null)
            {
                callback.onError(e.getMessage(), e);
            }
        }

        return null;
    }
}
