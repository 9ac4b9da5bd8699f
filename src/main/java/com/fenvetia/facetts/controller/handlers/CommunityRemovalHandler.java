/*
 * Removes the live chat of community "cid" from the receiving facett "dest" in the local store;
 * missing keys throw JSONException to the caller.
 */
package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the loss of the community
 */
public class CommunityRemovalHandler {

	
	public void handle(IncomingMessage message) throws JSONException {
		
		JSONObject payload = message.payload;
		String cid = payload.getString("cid");
		String dest = payload.getString("dest");

		FlowController.getInstance().getDataAccess().removeLiveChat(dest, cid);
	}
}
