package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles marked message sent by the server
 */
public class MarkedMessageHandler {

    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload= incomingMessage.payload;
        String markedId = payload.getString("markedID");
        RealmDataController dataController = FlowController.getInstance().getDataAccess();
        dataController.removeMessageByMarkedId(markedId);
    }
}
