/*
 * Applies the networkInfos returned for a terminated facett to local data and, when that update
 * returns true, schedules a refresh of the network members. On OK the raw response goes to onDone.
 * Other statuses, parse errors and transport failures go to onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.NetworkMembersTask;
import com.fenvetia.facetts.socket.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class TerminateFacettCallback2 implements ResponseCallback {
    final FlowController controller;
    final String facettId;
    final String userId;
    final Callback callback;

    TerminateFacettCallback2(FlowController controller, String facettId, String userId, Callback callback) {
        this.controller = controller;
        this.facettId = facettId;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                boolean trigger = controller.dataAccess.updateFacettInfo(facettId, object.getJSONObject("networkInfos"));
                // The members task starts only when updateFacettInfo returned true.
                if (trigger) {
                    // Parameters are ordered userId then facettId, which is the order
                    // NetworkMembersTask receives them in.
                    List parameters = new ArrayList();
                    parameters.add(userId);
                    parameters.add(facettId);
                    controller.startAsyncTask(NetworkMembersTask.class, parameters);
                }
                callback.onDone(response);
            } else {
                callback.onError("terminateFacett status KO", null);
            }
        }
        catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
