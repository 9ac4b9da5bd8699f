/*
 * Looks up a facett by fid and, when the lookup returns data, may post a radar notification and
 * then starts a NearbyHitsTask. The arguments are fid, dest and rdNbr, in that order.
 * FlowController calls back into an inner callback. There the BACKGROUND preference decides
 * whether a notification naming the friend is shown, and any non-null result queues
 * NearbyHitsTask. The caller's callback receives onDone(null) whatever the result, or onError when
 * the lookup or the setup fails.
 */
package com.fenvetia.facetts.controller.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.gcm.NotificationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFacettDetailsForRadarTask extends AsyncTask<String, Void, Void> {
    Callback callback;

    public GetFacettDetailsForRadarTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            // Missing arguments throw an index error that the outer catch reports through onError.
            final String fid = strings[0];
            final String dest = strings[1];
            final String rdNbr = strings[2];

            Log.i("mamama", "GetFacettDetailsForRadarTask : " + fid);

            FlowController.getInstance().fetchFacettById(fid, new Callback() {
                @Override
                public void onDone(String s) {

                    if (s != null) {
                        Context mContext = FlowController.getInstance().getContext();
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
                        // Defaults to false when the preference was never written, and in that
                        // case no notification is posted.
                        boolean backgound = settings.getBoolean("BACKGROUND", false);

                        if (backgound) {
                            try {
                                // Stays empty when the response has no details or no displayName,
                                // so the placeholder is replaced with nothing.
                                String friendName = "";
                                JSONObject json = new JSONObject(s);
                                // getJSONObject throws if getFacettDetails is absent. That
                                // JSONException is caught below and only printed, so the task
                                // still goes on to start NearbyHitsTask.
                                if (json.getJSONObject("getFacettDetails").has("details")
                                        && json.getJSONObject("getFacettDetails").getJSONObject("details") != null) {
                                    JSONObject details = json.getJSONObject("getFacettDetails").getJSONObject("details");
                                    if (details.has("displayName")) {
                                        friendName = details.getString("displayName");
                                    }
                                }
                                JSONObject notifInfos = new JSONObject();
                                // The notification is addressed with dest, not with the looked-up
                                // fid.
                                notifInfos.put("fid", dest);
                                notifInfos.put("notifType", NotificationType.Radar.toString());
                                String notif = mContext.getResources().getString(R.string.cross_path);
                                // Every occurrence of "xxx" in the cross_path string is replaced
                                // by the friend name.
                                notif=  notif.replace("xxx", friendName);

                                notifInfos.put("MyMsg", notif);

                                NotificationHelper.notifyOtherFromJson(notifInfos, mContext);

                            } catch (JSONException j) {
                                j.printStackTrace();
                            }
                        } else {
                            Log.i(getClass().getName(), "updateFacett - FacettApp is visible");
                        }

                        // The parameter order is dest, the current time in milliseconds, fid, then
                        // rdNbr.
                        List<String> params = new ArrayList<String>();
                        // add params
                        params.add(dest);
                        params.add(Long.toString(System.currentTimeMillis()));
                        params.add(fid);
                        params.add(rdNbr);
                        FlowController.getInstance().startForcedTask(NearbyHitsTask.class.getName(), params);
                    }
                    // Reached for both null and non-null results, and the lookup data is not
                    // passed on.
                    callback.onDone(null);
                }

                @Override
                public void onError(String message, Throwable t) {
                    Log.e(this.getClass().getName(), "" + message);
                    callback.onError(message, t);
                }
            });
        } catch (Throwable t) {
            callback.onError(t.getMessage(), t);
        }
        return null;
    }
}
