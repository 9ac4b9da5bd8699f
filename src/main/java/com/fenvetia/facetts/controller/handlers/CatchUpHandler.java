/*
 * Reads the community id, facett id and message list from a catch-up payload and hands the replay
 * to a CatchUpTask. handle returns before the replay runs, and a missing key throws before any
 * task starts.
 */
package com.fenvetia.facetts.controller.handlers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays the messages received in a community catch-up
 */
public class CatchUpHandler {


	public void handle(IncomingMessage message) throws JSONException {
		
		JSONObject payload = message.payload;
		String cid = payload.getString("cid");
		String fid = payload.getString("fid");
		JSONArray messages = payload.getJSONArray("messages"); 

		new CatchUpTask(this, cid, messages, fid, message).execute();
	}
}
