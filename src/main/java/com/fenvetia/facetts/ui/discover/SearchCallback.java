/*
 * Parses a discovery search response into a list of Facett results. The list goes to
 * ShowResultsRunnable on the UI thread, while a failed call goes to ShowErrorRunnable. An exact
 * pseudonym match, when present, comes first and is marked selected.
 */
package com.fenvetia.facetts.ui.discover;

import android.util.Log;

import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.controller.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchCallback extends Callback
{
    final SearchTask task;

    SearchCallback(SearchTask task) { this.task = task; }

    public void onDone(String response)
    {
        // Any parse error is logged, and whatever was added before it is still shown, so a
        // malformed response can yield an empty or partial list.
        List results = new ArrayList();
        try
        {
            JSONObject discovery = new JSONObject(response).getJSONObject("searchDiscovery");
            String pseudoId = null;
            if (discovery.has("pseudo"))
            {
                JSONObject pseudoJson = discovery.getJSONObject("pseudo");
                Facett pseudoFacett = new Facett(pseudoJson.getString("_id"), pseudoJson);
                pseudoFacett.setSelected(true);
                results.add(pseudoFacett);
                pseudoId = pseudoFacett.getFacettId();
            }
            JSONArray resultArray = discovery.getJSONArray("results");
            // Trace: pseudo p1 with results p1, x and the own fid gives p1 (selected), x. Without
            // a pseudo, every result is kept, the own fid included.
            for (int j = 0; j < resultArray.length(); j++)
            {
                JSONObject resultJson = resultArray.getJSONObject(j);
                Facett facett = new Facett(resultJson.getString("_id"), resultJson);
                // with a pseudonym match, skip its duplicate and the own facett
                if ((pseudoId != null) && ((pseudoId == null) || ((pseudoId.equals(facett.getFacettId())) || (facett.getFacettId().equals(this.task.fragment.fid)))))
                    continue;
                results.add(facett);
            }
        }
        catch (Exception exception)
        {
            Log.e("discovery lookup", "issue" + exception.getMessage(), exception);
        }
        // Nothing is shown once the fragment is no longer attached.
        if (this.task.fragment.getActivity() != null)
            this.task.fragment.getActivity().runOnUiThread(new ShowResultsRunnable(this, results));

    }

    public void onError(String message, Throwable throwable)
    {
        if (this.task.fragment.getActivity() != null)
            this.task.fragment.getActivity().runOnUiThread(new ShowErrorRunnable(this));
    }
}
