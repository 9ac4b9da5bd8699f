/*
 * Fetches the event list over HTTP in the background and merges it into the shared discover store
 * on the UI thread. doInBackground calls fetchEvents, which returns the UTF-8 body or null.
 * onPostExecute passes that to showEvents, which reorders the items, adds new ones and drops those
 * the server no longer lists. It then refreshes the fragment's adapter and container visibility.
 */
package com.fenvetia.facetts.ui.discover2;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.discover2.items.DiscoverItem;
import com.fenvetia.facetts.ui.discover2.items.DiscoverList;
import com.fenvetia.facetts.util.HttpFetcher;
import com.fenvetia.facetts.util.HttpResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fenvetia.facetts.util.ServerAddress;

class EventLoadTask extends AsyncTask<Void, Void, String> {

    final DiscoverFragment fragment;

    EventLoadTask(DiscoverFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Any exception, or a response whose success flag is false, yields null; exceptions are only
     * logged.
     */
    protected String fetchEvents(Void ... params) {
        String body = null;
        try {
            String url = ServerAddress.of("https://events.example/ev.json");
            Log.i(DiscoverFragment.class.getSimpleName(), "doInBackground: url=" + url);
            HttpResponse response = HttpFetcher.fetch(new URL(url), 50000);
            if (response.success) {
                body = new String(response.body, "UTF-8");
            }
        } catch (Exception e) {
            Log.e("IOException", "" + e.getMessage(), e);
        }
        return body;
    }

    protected void showEvents(String result) {
        // A null body leaves the fragment untouched, including the event list visibility set just
        // below.
        if (result == null) {
            return;
        }

        fragment.eventListNew.setVisibility(View.VISIBLE);
        DiscoverList discoverList = FlowController.getInstance().getDiscoverStore();

        try {
            JSONObject jsonResult = new JSONObject(result);
            Log.i(DiscoverFragment.class.getSimpleName(), "onPostExecute: result=" + result);
            // Without an items array or an attached activity the store is not changed, but the
            // adapter is still notified below.
            if ((jsonResult.has("items")) && (fragment.getActivity() != null)) {
                JSONArray events = jsonResult.getJSONArray("items");
                // Moves the last item to the front, so [A, B, C] becomes [C, A, B]; a list of one
                // or zero items is kept as it is.
                if (events.length() > 1) {
                    // Move the last event to the front
                    JSONArray newEvents = new JSONArray();
                    newEvents.put(events.getJSONObject(events.length() - 1));
                    for (int i = 0; i < events.length() - 1; i++) {
                        newEvents.put(events.getJSONObject(i));
                    }
                    events = newEvents;
                }

                // Add new events
                List<String> newEventIds = new ArrayList<>();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject eventJson = events.getJSONObject(i);
                    DiscoverItem discoverItem = new DiscoverItem(eventJson);
                    newEventIds.add(discoverItem.getFacettId());
                    // Items already in the store under the same id are kept as they are rather
                    // than replaced with the fresh JSON.
                    if (!discoverList.containsFacett(discoverItem.getFacettId())) {
                        discoverList.addFacett(discoverItem);
                    }
                }

                // Remove non-existing items
                Iterator<DiscoverItem> iterator = discoverList.iterator();
                // Stored items whose id is absent from this response are removed, so an id the
                // server stopped listing disappears from the store.
                while (iterator.hasNext()) {
                    DiscoverItem discoverItem = iterator.next();
                    if (!newEventIds.contains(discoverItem.getFacettId())) {
                        iterator.remove();
                    }
                }

                // Reached only when the items array was processed without a JSON error.
                discoverList.setLastRefreshId(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            Log.e(this.getClass().getName(), "" + e.getMessage(), e);
        }

        // Runs even after a JSON error, so the view shows whatever changes were made before the
        // failure.
        fragment.eventAdapter.notifyDataSetChanged();

        if (discoverList.size() > 0) {
            fragment.eventContainer.setVisibility(View.VISIBLE);
        } else {
            fragment.eventContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchEvents(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showEvents(result);
    }
}
