/*
 * Forwards a user report about one message to FlowController.reportMessage and relays the outcome
 * to the caller's callback. Params are fid, msgId, reason, details and payload, in that order.
 * Fewer than five params throw out of bounds, and the catch turns that into onError.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class ReportMessageTask  extends AsyncTask<String, Void, Void> {

    Callback callback;

    public ReportMessageTask(Callback callback){
        super();
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            final String fid = params[0];
            final String msgId = params[1];
            String reason = params[2];
            String details = params[3];
            String payload = params[4];
            FlowController.getInstance().reportMessage( fid, msgId, reason, details, payload, new Callback() {
                @Override
                public void onDone(String result) {
                    callback.onDone(result);
                }

                @Override
                public void onError(String message, Throwable t) {
                    // Errors are logged under the anonymous wrapper's class name, then forwarded
                    // unchanged.
                    Log.e(getClass().getName(), "" + message);
                    callback.onError(message,t);
                }
            });
        }catch (Throwable e){
            callback.onError(e.getMessage(),e);
        }
        return null;
    }




}
