/*
 * Turns the server's JSON reply to a community update notification request for one notification id
 * into a call to the Callback's onDone or onError. The reply's status field picks the branch. One
 * specific KO error is absorbed locally by turning off live notifications for that id. Transport
 * failures reach onFailure and become errors with no exception attached.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class CommunityUpdateNotifCallback implements ResponseCallback {
    final FlowController controller;
    final Callback callback;
    final String notifId;

    CommunityUpdateNotifCallback(FlowController controller, Callback callback, String notifId) {
        this.controller = controller;
        this.callback = callback;
        this.notifId = notifId;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                callback.onDone(response);
            } else if (object.getString("status").equals("KO") && object.getInt("errorCode") == 120) {
                controller.getDataAccess().setLiveNotifMode(notifId, NotifMode.none);
                callback.onDone("");
            } else {
                callback.onError("communityUpdateNotif status KO", null);
            }
        }
        catch (Throwable e) {
            // This catches bad JSON and a missing status. It also catches anything thrown by
            // callback.onDone itself, which would then also produce an onError.
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
