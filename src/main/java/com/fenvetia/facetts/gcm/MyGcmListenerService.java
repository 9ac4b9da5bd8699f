/*
 * Turns an incoming push message into a notification, but only when a bundle is present and
 * FlowController reports a Realm file. It reads the message_text, msgID, class and cid extras and
 * initialises the flow controller. Classes other than NEM, SIG, REQ and NAL get an other-type
 * notification. For those four, a cid queues a community status task; otherwise a msgID is stored
 * in the checkMessageNotified preference set before notifying and reconnecting.
 */
package com.fenvetia.facetts.gcm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.CommunityStatusTask;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService
{

	@Override
	public void onMessageReceived(String from, Bundle data)
	{
		final boolean hasRealm = FlowController.hasRealmFile(getBaseContext());
		Log.i("devtrace", "hasRealm=" + hasRealm);
		if (data!= null && hasRealm) {
				String message = data.getString("message_text", "");
				String msgId = data.getString("msgID", "");
			    String msgClass = data.getString("class", "");
				// cid defaults to "none", the value tested below to mean there is no community id.
				String cid = data.getString("cid", "none");
				Log.d("MyGcmListenerService", "From: " + from);
				Log.d("MyGcmListenerService", "Message: " + message);
				Log.d("MyGcmListenerService", "Class: " + msgClass);
				Log.d("MyGcmListenerService", "msgID: " + msgId);
				Log.d("MyGcmListenerService", "cid: " + cid);
				try {
					FlowController controller = FlowController.initInstance(getApplicationContext(), true);
					if (!msgClass.equals("NEM") && !msgClass.equals("SIG") && !msgClass.equals("REQ") && !msgClass.equals("NAL")) {
						JSONObject json = new JSONObject();
						try {
							json.put("notifType", NotificationType.Other.toString());
							json.put("MyMsg", message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						NotificationHelper.notifyOtherFromJson(json, getApplicationContext());
					} else {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						// The set returned by getStringSet must not be modified, so a cloned copy
						// is changed and written back.
						Set<String> notifiedSet = (HashSet<String>) ((HashSet<String>) prefs.getStringSet("checkMessageNotified", new HashSet<String>())).clone();
						boolean shouldNotify = false;
						JSONObject checkMSgJson = new JSONObject();
						try {
								// A cid wins over a msgID and leaves shouldNotify false, so only
								// the other-type notification below is shown.
								if (!cid.equals("none")) {
									controller.startAsyncTask(CommunityStatusTask.class, new CommunityStatusParams( this, cid));
								} else if (msgId.length() > 0) {
									checkMSgJson.put("MSGID", msgId);
									checkMSgJson.put("count", 0);
								   shouldNotify = true;
								}
								if (shouldNotify) {

									// Stored before MyMsg is added, so the saved entry holds just
									// MSGID and a count of 0.
									notifiedSet.add(checkMSgJson.toString());
									SharedPreferences.Editor edit = prefs.edit();
									edit.putStringSet("checkMessageNotified", notifiedSet).apply();
									checkMSgJson.put("MyMsg", message);
									// Only NEM gives a Message notification; SIG, REQ and NAL with
									// a msgID show as Other.
									if (msgClass.equals("NEM")) {
										checkMSgJson.put("notifType", NotificationType.Message.toString());
										NotificationHelper.notifyFromJson(checkMSgJson, getApplicationContext());
									} else {
										checkMSgJson.put("notifType", NotificationType.Other.toString());
										NotificationHelper.notifyOtherFromJson(checkMSgJson, getApplicationContext());
									}
									// Reconnect or task failures are only logged, after the
									// notification and preference write are already done.
									try {
										controller.reconnect();
										if (msgClass.equals("NAL")) {
											controller.startForcedTask(CommunityStatusTask.class.getName(), new ClassNameTaskParams(this, cid));
										}
									} catch (Throwable e) {
										Log.e(getClass().getName(), ""+e.getMessage(), e);
									}
								} else {
									checkMSgJson.put("notifType", NotificationType.Other.toString());
									checkMSgJson.put("MyMsg", message);
									NotificationHelper.notifyOtherFromJson(checkMSgJson, getApplicationContext());
								}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					Log.e(getClass().getName(), ""+e.getMessage(), e);
				}
		}  else {
			Log.e(getClass().getName(), " no realm ?  on message is skipped " + (data == null) + " " +hasRealm);
		}

	}
}
