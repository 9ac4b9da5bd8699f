/*
 * Sends a friend-request answer through FlowController.friendingAck on a background thread and
 * relays its outcome unchanged to the caller's Callback.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class FriendingAckTask extends AsyncTask<String, Void, Void> {


    Callback callback;
    public FriendingAckTask(Callback cb){
        callback = cb;
    }


    @Override
    protected Void doInBackground(String... strings) {
        try {

            final String facett = strings[0];
            final String fid = strings[1];
            // Only a case-insensitive "true" means accepted; any other text, or null, gives false,
            // so a malformed flag declines rather than failing.
            final boolean accepted = Boolean.parseBoolean(strings[2]);
            final FlowController flowController = FlowController.getInstance();
            flowController.friendingAck(facett, fid, accepted, new Callback() {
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
            // Reports synchronous failures, such as fewer than three arguments, through the same
            // callback.
            callback.onError(xt.getMessage(),xt);
        }

        return null;
    }
}
