/*
 * Runs FlowController.facettRefresh off the UI thread for the facett id given as the first
 * argument, and relays its result or error unchanged to the caller's Callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class FacettRefreshTask extends AsyncTask<String, Void, Void> {

    Callback callback;
    public FacettRefreshTask(Callback cb){
        callback = cb;
    }



    @Override
    protected Void doInBackground(String... strings) {
        try {
            final String facettId = strings[0];
            final FlowController flowController = FlowController.getInstance();
            flowController.facettRefresh(facettId, new Callback() {
                @Override
                public void onDone(String h) {
                    callback.onDone(h);
                }

                @Override
                public void onError(String m, Throwable t) {
                    callback.onError(m,t);
                }
            });
        } catch (Throwable xt){

            // Covers exceptions thrown synchronously by getInstance or facettRefresh, or a missing
            // first argument; failures reported later arrive through the relaying callback
            // instead.
            callback.onError(xt.getMessage(),xt);
        }

        return null;
    }
}
