/*
 * Turns the discovery search response into the fragment's shared items list and posts
 * FriendListUpdateRunnable to apply it on the UI thread. On error it posts ClearResultsRunnable
 * instead, which empties the list.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendListCallback extends Callback {
	
	final FriendListLoadTask task;
	
	FriendListCallback(final FriendListLoadTask task) {
		this.task = task;
	}
	
	@Override
	public void onDone(String results) {
		Facett item;
		JSONObject value;
		
		// The list is cleared before parsing, so a malformed response leaves it empty or holding
		// only the entries parsed before the failure, and the update is still posted.
		task.fragment.items.clear();
		
		try {
			final JSONArray array = new JSONObject(results).getJSONObject("searchDiscovery").getJSONArray("results");
			for (int i = 0; i < array.length(); i++) {
				value = array.getJSONObject(i);
				item = new Facett(value.getString("_id"), value);
				task.fragment.items.add(item);
			}
		} catch (Throwable t) {
			Log.e("discovery lookup", "issue" + t.getMessage(), t);
		}
		
		if (task.fragment.getActivity() != null) {
			task.fragment.getActivity().runOnUiThread(new FriendListUpdateRunnable(this));
		}
	}
	
	@Override
	public void onError(String results, Throwable t) {
		if (task.fragment.getActivity() != null) {
			task.fragment.getActivity().runOnUiThread(new ClearResultsRunnable(this));
		}
	}
}
