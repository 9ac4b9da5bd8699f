/*
 * Stores a contact message forwarded to a facett and notifies the user about it. handle decides by
 * the sender: a sender already in the store goes through notifyNewMessage at once. An unknown
 * sender goes to FriendingForwardFromServerTask, with all details passed as strings.
 * notifyNewMessage is public and static, so other code can run the same store-and-notify step.
 */
package com.fenvetia.facetts.controller.handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.FriendingForwardFromServerTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a contact message forwarded to a facett
 */
public class FriendingForwardHandler {


	public static void notifyNewMessage(String dest, String fid, String from, long timestamp, String msgId, boolean quiet) throws JSONException {
		// A null result suppresses the notification; otherwise index 0 is the group id, 1 the
		// message text and 2 the name used in the title.
		String data[] = FlowController.getInstance().getDataAccess().addContactMessage(dest, fid, from, timestamp);
		
		// check if user is in chat room
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FlowController.getInstance().getContext());
		String currentChatroom = sharedPref.getString("current_chatroom", "");
		// The message is stored even for quiet events; only the notification is skipped.
		if ((data != null)&&(!quiet)) {
			String gid = data[0];
			// The notification is dropped only when the stored current chat room is this message's
			// group.
			if (!currentChatroom.equals(gid)) {
				String res = FlowController.getInstance().getContext().getResources().getString(R.string.notif_new_mess);
				String title = res.replace("@yyyy@", data[2]);
				String myMsg = data[1];
				
				if (FacettsApplication.isBleReady())
					NotificationHelper.showSimpleNotification(data[2], title, myMsg, FlowController.getInstance().getContext());
				else {
					JSONObject internal = new JSONObject();
					internal.put("notifType", NotificationType.Message.toString());
					internal.put("fid", dest);
					internal.put("dest_gid", gid);
					internal.put("title", title);
					internal.put("MyMsg", myMsg);
					internal.put("MSGID", msgId);
					NotificationHelper.notifyFromJson(internal, FlowController.getInstance().getContext());
				}
			}
		}
	}

	
	public void handle(IncomingMessage message) throws JSONException {
		
		JSONObject payload = message.payload;
		String dest = payload.getString("dest");
		String fid = payload.getString("fid");

		String from = payload.getString("reco");

		// known sender: notify right away, otherwise fetch it from the server first
		if (FlowController.getInstance().getDataAccess().userExists(from)) {
			notifyNewMessage(dest, fid, from, message.timestamp, message.msgId, message.quiet);
		} else {
			List<String> params = new ArrayList<String>();
			params.add(dest);
			params.add(fid);
			params.add(from);
			// Order and format matter to the task: msgId comes before the timestamp, the timestamp
			// is a decimal string (42 becomes "42"), and quiet is "true" or "false".
			params.add(message.msgId);
			params.add(Long.toString(message.timestamp));
			params.add(message.isQuiet() + "");
			FlowController.getInstance().startAsyncTask(FriendingForwardFromServerTask.class, params);
		}
	}
}
