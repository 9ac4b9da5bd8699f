/*
 * Parses a networkSearch response into a new list of Facett objects and hands it to
 * ShowSearchResultsRunnable on the UI thread. On error it posts HideResultsRunnable instead.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.controller.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NetworkSearchCallback extends Callback {
	
	final NetworkSearchTask task;
	
	NetworkSearchCallback(final NetworkSearchTask task) {
		this.task = task;
	}
	
	@Override
	public void onDone(String results) {
		final List<Facett> facetts = new ArrayList<>();
		Facett item;
		JSONObject value;
		
		try {
			final JSONObject discovery = new JSONObject(results).getJSONObject("networkSearch");
			String pseudoId = null;
			// An optional pseudo entry goes first and is marked selected. Its id is kept for
			// filtering the results below.
			if (discovery.has("pseudo")) {
				item = new Facett(discovery.getJSONObject("pseudo").getString("_id"), discovery.getJSONObject("pseudo"));
				item.setSelected(true);
				facetts.add(item);
				pseudoId = item.getFacettId();
			}
			
			final JSONArray array = discovery.getJSONArray("results");
			for (int i = 0; i < array.length(); i++) {
				value = array.getJSONObject(i);
				item = new Facett(value.getString("_id"), value);
				// Without a pseudo entry, every result is kept. With one, results whose id equals
				// the pseudo id or the fragment's fid are dropped, so ids p, a, f reduce to just a
				// after the pseudo.
				if (pseudoId == null || (pseudoId != null && !pseudoId.equals(item.getFacettId())
						&& !item.getFacettId().equals(task.fragment.fid))) {
					facetts.add(item);
				}
			}
		} catch (Exception t) {
			Log.e("discovery lookup", "issue" + t.getMessage(), t);
		}
		
		if (task.fragment.getActivity() != null) {
			task.fragment.getActivity().runOnUiThread(new ShowSearchResultsRunnable(this, facetts));
		}
	}
	
	@Override
	public void onError(String results, Throwable t) {
		if (task.fragment.getActivity() != null) {
			task.fragment.getActivity().runOnUiThread(new HideResultsRunnable(this));
		}
	}
	
}
