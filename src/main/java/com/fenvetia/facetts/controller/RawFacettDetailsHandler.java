/*
 * Checks a facett details reply and passes the whole getFacettDetails object, not just its
 * details, to the callback as a JSON string, without storing it. On non-OK replies, errorCode 14
 * reports expired credentials, 111 completes with null, and any other code is a generic error.
 * Parse and socket failures go to onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class RawFacettDetailsHandler implements ResponseCallback {

	final FlowController controller;
	final Callback callback;

	RawFacettDetailsHandler(final FlowController controller, final Callback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	public void onResponse(final String response){
		try {
			final JSONObject o = new JSONObject(response);
			if (o.getString("status").equals("OK"))
			{
				if (o.getJSONObject("getFacettDetails").has("details") && (o.getJSONObject("getFacettDetails").getJSONObject("details") != null))
				{
					callback.onDone(o.getJSONObject("getFacettDetails").toString());
				}
				else {
					callback.onError("getFacettDetailsForService details not good", null);
				}
			}
			else
			{
				// Any status other than OK reaches this read. A reply without errorCode throws and
				// is reported through the catch block.
				int errorCode = o.getInt("errorCode");
				if (errorCode == 14)
					callback.onError("getFacettDetailsForService status KO credentials expired" , null);
				else if (errorCode == 111)
					callback.onDone(null);
				else
				{
					callback.onError("getFacettDetailsForService status KO" , null);
				}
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
