package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a group closed message sent by the server
 */
public class GroupClosedHandler {

    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload=incomingMessage.payload;
        String fid = payload.getString("dest");
        String gid = payload.getString("gid");
        RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
        if (dataAccess.isGroupOwner(fid,gid)) {
            boolean isNetwork;
            if (payload.has("closed")){
                isNetwork = payload.getBoolean("closed");
            } else {
                isNetwork = false;
            };
            dataAccess.removeGroupMember(fid,fid,gid,isNetwork);
        }
    }
}
