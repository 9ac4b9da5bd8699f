/*
 * Handles the reply to a details request for one facett. On status OK, any returned details are
 * stored with their version (-100 when absent) through dataAccess.updateFacettWithJson, and then
 * the raw response goes to the callback. On other statuses, errorCode 111 completes with null, 14
 * reports expired credentials, and any other code is a generic error. Parse and socket failures go
 * to onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class FacettDetailsHandler implements ResponseCallback {

	final FlowController controller;
	final Callback callback;
	final String facettId;

	FacettDetailsHandler(final FlowController controller, final String facettId, final Callback callback) {
		this.controller = controller;
		this.facettId = facettId;
		this.callback = callback;
	}

	public void onResponse(final String response){
		try {
			final JSONObject o = new JSONObject(response);
			if (o.getString("status").equals("OK"))
			{
				final JSONObject facettDetails = o.getJSONObject("getFacettDetails");
				// An OK reply without details still completes the callback; only the store update
				// is skipped.
				final JSONObject details = facettDetails.optJSONObject("details");
				if (details != null)
					controller.dataAccess.updateFacettWithJson(facettId, facettDetails.optInt("version", -100), details, facettDetails.optJSONObject("xdetails"));
				callback.onDone(response);
			}
			else
			{
				// A non-OK reply with no errorCode makes getInt throw, so it is reported through
				// the catch block.
				final int errorCode = o.getInt("errorCode");
				if (errorCode == 111)
					callback.onDone(null);
				else if (errorCode == 14)
					callback.onError("getFacettDetails status KO credentials expired" , null);
				else
					callback.onError("getFacettDetails status KO", null);
			}
		} catch (Throwable e) {
			Log.e(getClass().getName(), ""+e.getMessage(), e);
			callback.onError(e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(String socketResponse) {
		callback.onError(socketResponse, null);
	}
}
