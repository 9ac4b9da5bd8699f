package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRecvdAckHandler {
    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload = incomingMessage.payload;
        String fid = payload.getString("fid");
        String dest = payload.getString("dest");
        // ignore our own messages
        if (!dest.equals(fid)){
            String markedId = payload.getString("markedID");
            Log.i("SendMessageRecvdAckHdl","markedId="+markedId);
            String cid = payload.has("cid")? payload.getString("cid"): (payload.has("gid")? payload.getString("gid") : dest +"_"+fid);
            FlowController.getInstance().getDataAccess().markMessageDelivered(dest,cid,markedId,fid);
        }

    }
}
