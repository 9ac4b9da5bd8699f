/*
 * Reacts to a community blast. It always starts a background reload of the community details for
 * the receiving facett. Unless the message is quiet, it also tells the user that the blasting
 * facett started a live, using a string resource whose "xxx" becomes the blaster's display name.
 * The text is shown directly when FacettsApplication.isBleReady() is true; otherwise it is routed
 * through notifyOtherFromJson as a Live notification.
 */
package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.CommunityGetDetailsTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.FacettsApplication;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a community blast: refreshes the community and notifies about the live
 */
public class CommunityBlastHandler {


	public void handle(IncomingMessage message) throws JSONException {
		FlowController controller = FlowController.getInstance();
	
		JSONObject payload = message.payload;
		String cid = payload.getString("cid");
		String dest = payload.getString("dest");

		// retrieve the community details
		List<String> params = new ArrayList<String>();
		// CommunityGetDetailsTask takes its arguments in this order: destination facett first,
		// community id second.
		params.add(dest);
		params.add(cid);
		controller.startAsyncTask(CommunityGetDetailsTask.class, params);
		
		if (!message.isQuiet()) {
			// Read outside the try, so a payload without "blaster" throws out of handle after the
			// details task has already started.
			String blaster = payload.getString("blaster");

			// Notify with facett's name, live Notification
			Realm realm = controller.getDataAccess().getRealm();
			try {
				Facett facett = controller.getFacett(realm, blaster);
				String from = facett.getDisplayName();
				
				String res = controller.getStringById(R.string.notif_create_live);
				
				if (FacettsApplication.isBleReady())
					NotificationHelper.showSimpleNotification(null, null, res.replace("xxx", from), controller.getContext());
				else {
					JSONObject internal = new JSONObject();
					internal.put("fid", dest);
					internal.put("cid", cid);
					internal.put("notifType", NotificationType.Live.toString());
					internal.put("MyMsg", res.replace("xxx", from));
					if (message.msgId != null)
						internal.put("MSGID", message.msgId);
					NotificationHelper.notifyOtherFromJson(internal, controller.getContext());
				}
			} catch(Exception e) {
				Log.e("CommunityBlastNH", "" + e.getMessage(), e);
			} finally {
				realm.close();
			}
		}
	}
}
