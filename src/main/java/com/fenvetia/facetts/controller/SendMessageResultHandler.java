/*
 * Parses a JSON send-message reply. Status "OK" passes the markedID string inside the sendMessage
 * object to onDone. Any other status gives one generic error without reading errorCode.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class SendMessageResultHandler implements ResponseCallback {

	final FlowController controller;
	final Callback callback;

	SendMessageResultHandler(final FlowController controller, final Callback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	public void onResponse(final String response){
		try {
			final JSONObject o = new JSONObject(response);
			if (o.getString("status").equals("OK"))
				callback.onDone(o.getJSONObject("sendMessage").getString("markedID"));
			else
			{
				// For example, {"status":"OK","sendMessage":{"markedID":"m1"}} gives onDone("m1"),
				// while an OK reply without sendMessage throws and is reported by the catch.
				callback.onError("sendMessage status KO", null);
			}
		} catch (Throwable e) {
			callback.onError(e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(String socketResponse) {
		callback.onError(socketResponse, null);
	}
}
