/*
 * Reports the result of a facett details update without touching the local store. An OK status
 * calls onDone with the facettId given at construction; anything else calls onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class UpdateFacettDetailsResponse implements ResponseCallback {

	final FlowController controller;
	final Callback callback;
	final String facettId;
	
	UpdateFacettDetailsResponse(FlowController controller, Callback callback, String facettId) {
		this.controller = controller;
		this.callback = callback;
		this.facettId = facettId;
	}
	
	@Override
	public void onResponse(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			if (reply.getString("status").equals("OK")) {
				// The callback gets the stored facettId, not anything read from the reply.
				callback.onDone(facettId);
			} else {
				// UpdateFacettDetailsSaveResponse uses the same error text, so the message alone
				// does not tell the two apart.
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
