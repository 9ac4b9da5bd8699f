package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the promotion of a contact's facett
 */
public class FriendingPromoteHandler {


	public void handle(IncomingMessage message) throws JSONException {
		
		JSONObject payload = message.payload;
		String dest = payload.getString("dest");
		String fid = payload.getString("fid");
		String fidPromote = payload.getString("fidPromote");

		// get the details of the promoted facett, then merge it
		FlowController.getInstance().fetchFacettById(fidPromote, new FriendingPromoteCallback(dest, fid, fidPromote));
	}
}
