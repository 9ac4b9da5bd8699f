/*
 * Stores or updates the live chat that the payload describes for the receiving facett, passing the
 * whole payload to the data layer.
 */
package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the livechat part, aka communities...
 */
public class CommunityMembershipHandler {

	
	public void handle(IncomingMessage message) throws JSONException {
		
		JSONObject payload = message.payload;
		String dest = payload.getString("dest");
		String cid = payload.getString("cid");

		FlowController.getInstance().getDataAccess().upsertLiveChat(dest, cid, payload);
	}
}
