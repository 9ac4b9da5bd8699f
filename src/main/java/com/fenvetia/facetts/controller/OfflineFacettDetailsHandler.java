/*
 * Extracts only the details object from a facett details reply and passes it to the callback as a
 * JSON string, storing nothing. A reply that is OK but has no details is an error, and a KO reply
 * with errorCode 111 completes with null. Other statuses, parse errors and socket failures go to
 * onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class OfflineFacettDetailsHandler implements ResponseCallback {

	final FlowController controller;
	final Callback callback;

	OfflineFacettDetailsHandler(final FlowController controller, final Callback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	public void onResponse(final String response){
		try {
			final JSONObject o = new JSONObject(response);
			if (o.getString("status").equals("OK"))
			{
				// A missing getFacettDetails object throws here, and the reply is reported through
				// the catch block with the exception.
				if (o.getJSONObject("getFacettDetails").has("details") && o.getJSONObject("getFacettDetails").getJSONObject("details") != null)
				{
					callback.onDone(o.getJSONObject("getFacettDetails").getJSONObject("details").toString());
				}
				else
				{
					callback.onError("getFacettDetailsForOffline details not good", null);
				}
			}
			else if (o.getString("status").equals("KO") && o.getInt("errorCode") == 111)
					callback.onDone(null);
			else
				callback.onError("getFacettDetailsForOffline status KO" , null);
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
