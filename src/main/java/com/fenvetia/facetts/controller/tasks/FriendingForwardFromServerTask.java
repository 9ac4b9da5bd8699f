/*
 * Handles a forwarded friending message. It first loads the recommended facett by id through
 * FlowController.fetchFacettById. Only once that succeeds does it raise the new-message
 * notification through FriendingForwardHandler and report success. Errors from the fetch, the
 * notification or argument parsing all go to the caller's Callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.handlers.FriendingForwardHandler;

public class FriendingForwardFromServerTask extends AsyncTask<String, Void, Void> {


    Callback callback;
    public FriendingForwardFromServerTask(Callback cb){
        callback = cb;
    }


    @Override
    protected Void doInBackground(String... strings) {
        try {

            final String fid = strings[0];
            final String dest = strings[1];
            final String reco = strings[2];
            final String msgId = strings[3];
            // The fifth argument must be a decimal long; otherwise Long.parseLong throws and the
            // catch below reports it before any fetch starts.
            final long timestamp = Long.parseLong(strings[4]);
            // Boolean.valueOf treats anything but a case-insensitive "true" as false.
            final boolean quiet = Boolean.valueOf(strings[5]);

            Log.i("mamama","FriendingForwardFromServerTask : "+reco);
           FlowController.getInstance().fetchFacettById(reco, new Callback() {
                @Override
                public void onDone(String h) {
                    try
                    {
                        //and then notify about new message
                        FriendingForwardHandler.notifyNewMessage(fid,dest,reco,timestamp,msgId,quiet);
                        callback.onDone(h);
                    }catch (Throwable xt){

                        callback.onError(xt.getMessage(),xt);
                    }
                }

                @Override
                public void onError(String m, Throwable t) {
                    callback.onError(m,t);
                }
            });
            return null;



        } catch (Throwable xt){
            callback.onError(xt.getMessage(),xt);
        }

        return null;
    }
}
