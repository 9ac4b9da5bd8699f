package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingPromoteAckTask;

import java.util.ArrayList;
import java.util.List;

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

		FlowController.getInstance().getDataAccess().mergeFacetts(dest, fid, fidPromote);
		
		// ... and acknowledge the promotion to the server
		List<String> params = new ArrayList<String>();
		params.add(dest);
		params.add(fid);
		params.add(fidPromote);
		FlowController.getInstance().startAsyncTask(FriendingPromoteAckTask.class, params);
	}
}
