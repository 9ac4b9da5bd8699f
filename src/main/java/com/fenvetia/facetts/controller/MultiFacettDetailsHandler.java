/*
 * Handles a batched details reply. Each entry in getFacettDetails.results that has both details
 * and fid is stored, with version -100 when absent, and then the raw response goes to the
 * callback. Entries missing either field are skipped without notice. A KO reply with errorCode 111
 * completes with null; other outcomes and parse errors go to onError.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class MultiFacettDetailsHandler implements ResponseCallback {

	final FlowController controller;
	final Callback callback;

	MultiFacettDetailsHandler(final FlowController controller, final Callback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	public void onResponse(final String response){
		try {
			final JSONObject o = new JSONObject(response);
			// The checks are evaluated left to right, so a missing getFacettDetails or results
			// short-circuits before getJSONObject could throw.
			if (o.getString("status").equals("OK") && o.has("getFacettDetails") && o.getJSONObject("getFacettDetails").has("results"))
			{
				final JSONArray list = o.getJSONObject("getFacettDetails").getJSONArray("results");
				for (int iValues = 0; iValues < list.length(); iValues++)
				{
					final JSONObject jsonFacett = list.getJSONObject(iValues);
					if (jsonFacett.has("details") && jsonFacett.has("fid"))
						controller.dataAccess.updateFacettWithJson(jsonFacett.getString("fid"), jsonFacett.optInt("version", -100), jsonFacett.optJSONObject("details"), jsonFacett.optJSONObject("xdetails"));
				}
				callback.onDone(response);
			}
			else if (o.getString("status").equals("KO") && (o.getInt("errorCode") == 111))
				callback.onDone(null);
			else
				callback.onError("getMultiFacettDetails status KO", null);
		} catch (Throwable e)
		{
			Log.e(getClass().getName(), ""+e.getMessage(), e);
			callback.onError(e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(String socketResponse) {
		callback.onError(socketResponse, null);
	}
}
