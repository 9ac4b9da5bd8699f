/*
 * Sends an edited, already ciphered text for one message through FlowController.sendMessageEdit
 * and relays the outcome to the caller's callback; params are fid, msgId, dest and ciphered text,
 * in that order.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class RecallMessageTask  extends AsyncTask<String, Void, Void> {

    Callback callback;

    public RecallMessageTask(Callback callback){
        super();
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Fewer than four params throw an ArrayIndexOutOfBoundsException, which the catch
            // reports through onError.
            final String fid = params[0];
            final String msgId = params[1];
            String dest = params[2];
            String cipheredText = params[3];
            // The wrapper logs errors, then forwards both outcomes unchanged.
            FlowController.getInstance().sendMessageEdit( fid,msgId, cipheredText, new Callback() {
                @Override
                public void onDone(String result) {
                    callback.onDone(result);
                }

                @Override
                public void onError(String message, Throwable t) {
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
