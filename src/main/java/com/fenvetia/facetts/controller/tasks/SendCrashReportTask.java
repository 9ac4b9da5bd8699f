/*
 * Sends the crash report text, the first param, through FlowController.sendCrashReport and
 * forwards its result or error to the callback unchanged. An empty params array, or anything
 * thrown while starting the send, is reported through onError instead.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class SendCrashReportTask  extends AsyncTask<String, Void, Void> {


    Callback callback;

    public SendCrashReportTask(Callback callback){
        super();
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            String report = params[0];
            FlowController.getInstance().sendCrashReport(report, new Callback() {
                @Override
                public void onDone(String result) {
                    callback.onDone(result);
                }

                @Override
                public void onError(String message, Throwable t) {
                    callback.onError(message,t);
                }
            });
        }catch (Throwable e){
            callback.onError(e.getMessage(),e);
        }
        return null;
    }




}
