package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handles an nbKif count update
 */
public class UnreadCountHandler {
    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload= incomingMessage.payload;

        String cid = payload.getString("cid");
        String markedId = payload.getString("markedID");
        int nbKif =Integer.parseInt(payload.getString("nbKif"));
        FlowController.getInstance().getDataAccess().updateNbrKif(cid,markedId,nbKif);
    }
}
