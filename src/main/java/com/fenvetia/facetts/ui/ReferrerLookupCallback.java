/*
 * Handles the referrer lookup reply. It reads lookup.results from the JSON and, when the list has
 * at least one entry, builds a Facett from the first entry's "fid". It then posts a
 * ReferrerDialogRunnable to the UI thread. An empty list shows nothing; malformed JSON or missing
 * keys are logged and dropped.
 */
package com.fenvetia.facetts.ui;

import android.util.Log;

import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

class ReferrerLookupCallback extends Callback {
    final HeaderActivity activity;

    ReferrerLookupCallback(HeaderActivity vsha) {
        activity = vsha;
    }

    @Override
    public void onDone(String json) {
        try {
            JSONObject response = new JSONObject(json);
            JSONArray lookupResArray = response.getJSONObject("lookup").getJSONArray("results");

            if (lookupResArray.length() > 0) {
                JSONObject facet = lookupResArray.getJSONObject(0);

                final Facett referrer = new Facett(facet.getString("fid"), facet);

                activity.runOnUiThread(new ReferrerDialogRunnable(this, referrer));
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage() + "", e);
        }
    }

    @Override
    public void onError(String error, Throwable e) {
        super.onError(error, e);
    }
}
