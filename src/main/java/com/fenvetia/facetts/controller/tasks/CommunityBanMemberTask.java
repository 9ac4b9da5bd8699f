/*
 * Bans a member from a community through FlowController in the background. The params are id, acc
 * and reason, in that order. Results go to the callback, and so do throwables raised while
 * starting the call, including one caused by a missing parameter.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class CommunityBanMemberTask extends AsyncTask<String, Void,Void> {

    private Callback callback;

    public CommunityBanMemberTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            final String id = params[0];
            final String acc = params[1];
            final String reason = params[2];

            FlowController.getInstance().communityBanMember(id, acc , reason, callback);
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
        return null;
    }
}
