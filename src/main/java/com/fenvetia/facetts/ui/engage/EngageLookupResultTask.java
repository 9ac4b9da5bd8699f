/*
 * Runs on the UI thread after a lookup. It loads or creates the facett for the looked-up fid from
 * the result's details and xdetails, loads it into the avatar and, for network facetts, restyles
 * the title bar, name, triangle and background with style3 and marks the adapter as network. After
 * that, the adapter gets the target fid and is refreshed whether or not the earlier steps
 * succeeded.
 */
package com.fenvetia.facetts.ui.engage;

import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.RealmDataController;

import io.realm.Realm;

import org.json.JSONObject;

class EngageLookupResultTask implements Runnable {

    final JSONObject lookupResult;
    final EngageLookupCallback callback;

    EngageLookupResultTask(EngageLookupCallback callback, JSONObject lookupResult){
        this.callback = callback;
        this.lookupResult = lookupResult;
    }

    @Override
    public void run(){
        RealmDataController i = callback.facettController.getDataAccess();
        // The Realm is closed in the finally block, so it is released on success and on any
        // exception.
        Realm r = i.getRealm();
        try {
            Log.i(getClass().getName(), "fid - " + callback.engageFragment.lookupFid);
            // optJSONObject returns null when a key is missing or not an object, so absent details
            // or xdetails are passed as null.
            callback.engageFragment.facett = i.getOrCreateFacett(r, callback.engageFragment.lookupFid,
                    callback.engageFragment.pseudo, lookupResult.optJSONObject("details"),
                    lookupResult.optJSONObject("xdetails"));

            callback.engageFragment.avatar.loadFacett(callback.activity,
                    callback.engageFragment.executor, callback.engageFragment.facett, true);

            // Network facetts get the "join" styling
            if (lookupResult.has("xdetails")
                    && lookupResult.getJSONObject("xdetails").has("network")
                    && lookupResult.getJSONObject("xdetails").getBoolean("network")) {
                BubbleStyle style = BubbleStyle.style3;
                callback.engageFragment.titleBar.setBackgroundDrawable(callback.engageFragment
                        .getResources().getDrawable(style.getTitleBarDrawableRes()));
                callback.engageFragment.facettName.setText(callback.engageFragment.getResources()
                        .getString(R.string.join));
                callback.engageFragment.triangle
                        .setBackgroundDrawable(callback.engageFragment
                                .tintTriangle(callback.engageFragment.getResources()
                                        .getColor(style.getColorRes())));
                callback.engageFragment.background.setBackgroundColor(callback.engageFragment.getResources()
                        .getColor(style.getColorRes()));
                // The adapter can be null, in which case only the views are restyled.
                if (callback.engageFragment.feedAdapter != null) {
                    callback.engageFragment.feedAdapter.setNetwork(true);
                }
            }
        }catch(Exception e){
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }finally {
            r.close();
        }

        // Runs after the finally block, so the adapter gets lookupFid and redraws even when
        // creating the facett or styling failed.
        if (callback.engageFragment.feedAdapter != null){
            callback.engageFragment.feedAdapter.setTargetFid(callback.engageFragment.lookupFid);
            callback.engageFragment.feedAdapter.notifyDataSetChanged();
        }
    }

}
