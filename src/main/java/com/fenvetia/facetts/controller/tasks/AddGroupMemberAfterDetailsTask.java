/*
 * Adds a group member only after confirming that the facett exists. The params are fid, dest and
 * gid, in that order. The background thread only unpacks the parameters; the existence check, the
 * add and the callback all run on the main looper through a Handler.
 */
package com.fenvetia.facetts.controller.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

public class AddGroupMemberAfterDetailsTask extends AsyncTask<String, Void,Void> {

    Callback callback;
    private Handler mHandler;

    public AddGroupMemberAfterDetailsTask(Callback callback) {
        this.callback = callback;
        // The Handler is bound to the main looper, so the posted work and the callbacks run on the
        // UI thread no matter which thread builds the task.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            final String fid = params[0];
            final String dest = params[1];
            final String gid = params[2];
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FlowController.getInstance().getDataAccess().hasFacett(fid)) {
                        FlowController.getInstance().getDataAccess().addGroupMember(fid, dest, gid);
                        callback.onDone(null);
                    }else {
                        callback.onError("fid not existing", null);
                    }
                }
            });
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }

        return null;
    }
}
