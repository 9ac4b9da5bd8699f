/*
 * Records a ShiFuMi game event received from another facett and notifies the user unless the
 * message is quiet or its chat room is open. Events where "dest" equals "fid", or whose details
 * type is not ShiFuMi, are ignored. The text is the shifumi_notif resource with "xxx" replaced by
 * the sender's name. It is shown directly when BLE is ready and otherwise sent as a Message
 * notification through notifyFromJson.
 */
package com.fenvetia.facetts.controller.handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.FacettsApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the ShiFuMi event
 */
public class ShiFuMiHandler {

	
	public void handle(IncomingMessage message) throws JSONException {
		
		JSONObject payload = message.payload;
		String fid = payload.getString("fid");
		String dest = payload.getString("dest");
		
		if (!dest.equals(fid) && (payload.getJSONObject("details").getString("type").equals("ShiFuMi"))) {
			
			// A null result stops here; otherwise index 0 is the chat room id and index 1 the
			// sender's name.
			String data[] = FlowController.getInstance().getDataAccess().addShifumiFromServer(payload, message.timestamp);
			if ((data != null)&&(!message.isQuiet())) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlowController.getInstance().getContext());
				String currentChatroom = sharedPref.getString("current_chatroom", "");
				// No notification for the chat room the user is currently viewing.
				if (!data[0].equals(currentChatroom)) {
					String from = data[1];

					String res = FlowController.getInstance().getContext().getResources().getString(R.string.shifumi_notif);
					
					if (FacettsApplication.isBleReady())
						NotificationHelper.showSimpleNotification(null, null, res.replace("xxx", from), FlowController.getInstance().getContext());
					else {
						JSONObject internal = new JSONObject();
						internal.put("notifType", NotificationType.Message.toString());
						internal.put("fid", dest);
						internal.put("dest_gid", data[0]);
						internal.put("MyMsg", res.replace("xxx", from));
						// add the message id if any
						if ((message.msgId != null)||message.matchesTag("communityCatchUp")) {
							if (message.msgId != null)
								internal.put("MSGID", message.msgId);
							else
								internal.put("community_bacthIn_CID", message.payload);
						}
						NotificationHelper.notifyFromJson(internal, FlowController.getInstance().getContext());
					}
				}
			}
		}
	}
}
