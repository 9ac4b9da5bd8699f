package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the network update CFI sent by the network
 */
public class NetworkUpdateHandler {

    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload= incomingMessage.payload;
        String networkID= payload.getString("networkFID");
        String NPID= payload.getString("NPID");
        String dest= payload.getString("dest");
        RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
        dataAccess.registerNpid(networkID,NPID,dest);
    }
}
