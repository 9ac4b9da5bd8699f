/*
 * Works like UpdateFacettDetailsResponse, but an OK status also marks the facett as a network
 * facett in the local store before reporting success with its id.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class UpdateFacettDetailsSaveResponse implements ResponseCallback {

	final FlowController controller;
	final String facettId;
	final Callback callback;
	
	UpdateFacettDetailsSaveResponse(FlowController controller, String facettId, Callback callback) {
		this.controller = controller;
		this.facettId = facettId;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			if (reply.getString("status").equals("OK")) {
				// Runs before onDone, so the callback already sees the updated flag; if this call
				// throws, onDone is skipped and onError is called instead.
				controller.dataAccess.setFacettNetwork(facettId, true);
				
				callback.onDone(facettId);
			} else {
				callback.onError("updateFacettDetailsSync status KO", null);
			}
		} catch(Throwable t) {
			callback.onError(t.getMessage(), t);
		}
	}
	
	@Override
	public void onFailure(String message) {
		callback.onError(message, null);
	}
}
