/*
 * Starts a background reload of a community's details for the receiving facett, using the
 * payload's "cid" and "dest" fields.
 */
package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.CommunityGetDetailsTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the details of the community
 */
public class CommunityDetailsHandler {

	
	public void handle(IncomingMessage message) throws JSONException {
		
		JSONObject payload = message.payload;
		String cid = payload.getString("cid");
		String dest = payload.getString("dest");

		List<String> params = new ArrayList<String>();
		// Same argument order as in CommunityBlastHandler: destination facett, then community id.
		params.add(dest);
		params.add(cid);
		FlowController.getInstance().startAsyncTask(CommunityGetDetailsTask.class, params);
	}
}
