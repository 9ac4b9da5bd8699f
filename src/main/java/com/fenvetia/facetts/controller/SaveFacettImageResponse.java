/*
 * Turns the server reply to an image save request into a binary token. On an OK status it reads
 * allocateBinary.binarytoken and hands it to onDone; any other status, missing key or transport
 * failure goes to onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class SaveFacettImageResponse implements ResponseCallback {

	final FlowController controller;
	final Callback callback;
	
	SaveFacettImageResponse(FlowController controller, Callback callback) {
		this.controller = controller;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			if (reply.getString("status").equals("OK")) {
				// A reply without the allocateBinary object or its binarytoken throws here and is
				// reported by the catch below.
				String binarytoken = reply.getJSONObject("allocateBinary").getString("binarytoken");
				callback.onDone(binarytoken);
			} else {
				callback.onError("saveFacettImage status KO", null);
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
