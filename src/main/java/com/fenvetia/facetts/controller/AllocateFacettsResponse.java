/*
 * Handles the server reply to a facett allocation. An OK status appends the returned "facetts"
 * array to the local store through the controller and then reports success. Any other status, a
 * parse error or a transport failure ends in onError instead.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class AllocateFacettsResponse implements ResponseCallback {

	final FlowController controller;
	final Callback callback;
	
	AllocateFacettsResponse(FlowController controller, Callback callback) {
		this.controller = controller;
		this.callback = callback;
	}
	
	@Override
	public void onResponse(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			// Anything thrown below, including by callback.onDone itself, lands in the catch and
			// is reported through onError.
			if (reply.getString("status").equals("OK")) {
				// Sync is done, lets go dump this in the object store
				JSONObject result = reply.getJSONObject("allocateFacetts");
				JSONArray firstFacetts = result.getJSONArray("facetts");
				controller.dataAccess.addFacettsToList(firstFacetts);

				callback.onDone("");
			} else {
				callback.onError("allocateFacetts status KO", null);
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
