/*
 * Turns the reply to a message-received acknowledgement into a callback result: status OK
 * completes with null. Any other status, a parse failure or a socket failure goes to onError.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONObject;

class ReceivedAckHandler implements ResponseCallback {

	final FlowController controller;
	final Callback callback;

	ReceivedAckHandler(final FlowController controller, final Callback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	public void onResponse(final String response){
		try {
			final JSONObject o = new JSONObject(response);
			if (o.getString("status").equals("OK"))
				callback.onDone(null);
			else
			{
				callback.onError("sendMessageReceivedAck status KO", null);

			}
		} catch (Throwable e) {
			// A parse failure here is forwarded with its exception but is not logged.
			callback.onError(e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(String socketResponse) {
		callback.onError(socketResponse, null);
	}
}
