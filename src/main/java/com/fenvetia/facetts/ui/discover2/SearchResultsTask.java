/*
 * Runs on the UI thread to turn a search JSON reply into a new result list. It reads
 * searchDiscovery.results, builds one Facett per entry keyed by its _id and drops the user's own
 * facett. It then either installs a fresh SearchResultAdapter with item-click and friending
 * callbacks, or hides the container when nothing is left.
 */
package com.fenvetia.facetts.ui.discover2;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvetia.facetts.common.model.Facett;

class SearchResultsTask implements Runnable {
    final SearchCallback callback;
    final String json;

    SearchResultsTask(SearchCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        JSONObject facetts;
        JSONObject jo;
        JSONArray tokens = null;
        List<Facett> adapterList = new ArrayList<Facett>();
        try {
            jo = new JSONObject(json);
            JSONObject searchRsltObj = jo.getJSONObject("searchDiscovery");
            tokens = searchRsltObj
                    .getJSONArray("results");
            // The limit check runs after an entry is added, so indexes 0 through limit are read:
            // with limit 3, at most four entries are added.
            for (int i = 0; i < tokens.length(); i++) {
                facetts = tokens.getJSONObject(i);
                Facett f = new Facett(facetts.getString("_id"), facetts);
                // The fragment's own fid is filtered out but still counts toward the limit,
                // because i advances anyway.
                if (!f.getFacettId().equals(callback.fragment.fid)) {
                    adapterList.add(f);
                }
                if (callback.limit != -1 && i >= callback.limit) {
                    break;
                }
            }
        } catch (Exception e4) {
            Log.e(DiscoverFragment.class.getSimpleName(), "lookup issue"
                    + e4.getMessage(), e4);
        }
        if (adapterList.size() > 0) {
            Log.i(DiscoverFragment.class.getSimpleName(), "adapterList size=" + adapterList.size());
            callback.fragment.discoverContainer.setVisibility(View.VISIBLE);

            // Every non-empty result builds a new adapter that replaces the old one, rather than
            // updating it.
            callback.fragment.discoverAdapter = new SearchResultAdapter(
                    callback.fragment.getActivity(),
                    adapterList, callback.fragment.fid,
                    new FriendingCallback(this), callback.fragment.executor, callback.items);
            callback.fragment.discoverList.setAdapter(callback.fragment.discoverAdapter);
            callback.fragment.discoverList
                    .setOnItemClickListener(new SearchItemClickListener(this));
        } else {
            // A null adapter makes ListRefreshTask skip its refresh.
            callback.fragment.discoverAdapter = null;
            callback.fragment.discoverContainer.setVisibility(View.GONE);
        }
    }
}
