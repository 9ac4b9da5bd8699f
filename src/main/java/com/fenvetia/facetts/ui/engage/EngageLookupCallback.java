/*
 * Handles the lookup reply. It parses the JSON, stores the first result's fid on the fragment and
 * hands that result to EngageLookupResultTask on the UI thread. A parse failure or a reported
 * error shows the connection error instead.
 */
package com.fenvetia.facetts.ui.engage;

import android.app.Activity;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;

import org.json.JSONObject;

class EngageLookupCallback extends Callback {

    final EngageFragment engageFragment;
    final Activity activity;
    final FlowController facettController;

    EngageLookupCallback(EngageFragment fragment, Activity activity, FlowController facettController){
        this.engageFragment = fragment;
        this.activity = activity;
        this.facettController = facettController;
    }

    @Override
    public void onDone(String message){


        try {
            JSONObject root = new JSONObject(message);
            // Expects {"lookup":{"results":[{"fid":...}]}} and uses only the first result. An
            // empty array or a missing key throws, and the catch below handles it.
            JSONObject results = root.getJSONObject("lookup").getJSONArray("results").getJSONObject(0);
            // Set before posting, because EngageLookupResultTask reads lookupFid from the fragment
            // rather than from the result.
            engageFragment.lookupFid = results.getString("fid");

            activity.runOnUiThread(new EngageLookupResultTask(this, results));

        }catch(Exception e ){

            engageFragment.showConnectionError(activity);
        }
    }

    @Override
    public void onError(String error,  Throwable e){
        // Concatenating with "" turns a null error into the text "null", so Log.e always gets a
        // string.
        Log.e(getClass().getName(), "" + error);
        engageFragment.showConnectionError(activity);
    }


}
