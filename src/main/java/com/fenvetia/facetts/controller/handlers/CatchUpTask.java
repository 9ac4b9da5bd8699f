/*
 * Replays each message of a community catch-up off the main thread, as if it had arrived as a
 * single sendMessage event. It first passes the community id to the controller's
 * handleFacettEvent. It then copies the catch-up event's sequence number, type, id and quiet flag
 * onto each rebuilt message.
 */
package com.fenvetia.facetts.controller.handlers;

import android.os.AsyncTask;

import com.fenvetia.facetts.controller.FlowController;

import org.json.JSONArray;
import org.json.JSONObject;

class CatchUpTask extends AsyncTask<Void, Void, Void> {

	final CatchUpHandler owner;
	final String cid;
	final JSONArray messages;
	final String fid;
	final IncomingMessage event;

	CatchUpTask(CatchUpHandler owner, String cid, JSONArray messages, String fid, IncomingMessage event) {
		this.owner = owner;
		this.cid = cid;
		this.messages = messages;
		this.fid = fid;
		this.event = event;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		FlowController.getInstance().handleFacettEvent(cid);
		
		// Read once, so every message without a "time" field gets this same timestamp.
		long currTime = System.currentTimeMillis();
		for(int i=0; i<messages.length(); i++) {
			try {
				JSONObject p = messages.getJSONObject(i);
				p.put("cid", cid);
				p.put("dest", fid);
				// flag as catch up
				p.put("catch_up", true);
				
				IncomingMessage iMsg = new IncomingMessage();
				iMsg.seqNum = event.seqNum;
				iMsg.msgType = event.msgType;
				iMsg.msgId = event.msgId;
				iMsg.messageTag = "sendMessage";
				iMsg.quiet = event.quiet;
				iMsg.timestamp = p.optLong("time", currTime);
				
				iMsg.payload = p;
				
				new SendMessageHandler().handle(iMsg);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		return null;
	}
	
}
