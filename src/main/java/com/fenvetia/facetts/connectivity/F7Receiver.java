/*
 * When a connectivity broadcast reports a connected network, this receiver either restores the
 * socket connection or, if the socket is open and the app is in the foreground, closes it. Before
 * restoring, it ages the stored "checkMessageNotified" entries. Each JSON entry with both count
 * and MSGID has its count raised, and entries already at 4 or malformed ones are dropped. The
 * connection is restored when FacettsApplication.isBleReady() is true or any entry survives. Every
 * throwable is logged, so onReceive never throws.
 */
package com.fenvetia.facetts.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.FacettsApplication;
import com.fenvetia.facetts.util.ImageUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Reacts to connectivity changes: restores the connection when a network becomes available.
 */
public class F7Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			FlowController controller = FlowController.initInstance(context, false);
			Bundle e = intent.getExtras();
			if (e != null) {
				NetworkInfo info = (NetworkInfo) e.get(ConnectivityManager.EXTRA_NETWORK_INFO);
				if ((info != null) && (info.getState() == NetworkInfo.State.CONNECTED))
				{
					Log.i("app", "Network " + info.getTypeName() + " connected");
					if (!controller.isSocketOpen()) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
						// The set returned by getStringSet must not be modified, so it is cloned
						// before iterating.
						Set<String> msgids = (HashSet<String>) ((HashSet<String>) sp.getStringSet("checkMessageNotified", new HashSet())).clone();
						Set<String> newSet = new HashSet<>();

						Log.i(getClass().getName(), "msgids size=" + msgids.size() + " isActivityVisible()=" + FacettsApplication.isBleReady());

						for (String msg : msgids) {
							try {
								JSONObject jsonData = new JSONObject(msg);
								if ((jsonData.has("count")) && (jsonData.has("MSGID"))) {
									int count = jsonData.getInt("count");
									// Example: an entry with count 3 is stored back with count 4.
									// On the next connection it fails the check and is dropped.
									// Entries that fail to parse are silently discarded.
									if (count < 4) {
										count++;
										jsonData.put("count", count);
										newSet.add(jsonData.toString());
									}
								}
							} catch (Exception ex) {
							}
						}
						// The survivors replace the stored set, so an empty newSet clears every
						// pending entry.
						sp.edit().putStringSet("checkMessageNotified", newSet).apply();

						if ((FacettsApplication.isBleReady()) || (newSet.size() > 0)) {
							controller.restoreConnection();
						}
					} else if (!ImageUtils.isAppInBackground(context)) {
						FlowController.getInstance().closeSocket();
					}
				} else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
					Log.d("app", "There's no network connectivity");
				}
			}
		} catch (Throwable e) {
			Log.e(getClass().getName(), "" + e.getMessage(), e);
		}
	}
}
