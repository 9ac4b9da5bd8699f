package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handles a send message read acknowledgement
 */
public class SendMessageReadAckHandler {
    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload= incomingMessage.payload;
        String fid = payload.getString("fid");
        String dest = payload.getString("dest");
        if (!fid.equals(dest)){
            String cid = payload.has("cid")? payload.getString("cid"): (payload.has("gid")? payload.getString("gid") : dest +"_"+fid);
            String markedId = payload.getString("markedID");
            Log.i("SendMessageReadAckHdl","markedId="+markedId);
            FlowController.getInstance().getDataAccess().updateMessageStatus(dest,cid,markedId,fid);

        }
    }
}
