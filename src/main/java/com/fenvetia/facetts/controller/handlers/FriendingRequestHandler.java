/*
 * Applies the server's answer to a contact request and may notify about it. A payload with
 * "removed" drops the contact and leaves notifying to the data layer. A payload without
 * "fidPromote" either discards the pending query, when "accept" is false or absent, or cancels the
 * pending request and, unless quiet, announces the new contact. Payloads with "fidPromote" and no
 * "removed" are ignored.
 */
package com.fenvetia.facetts.controller.handlers;

import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.profile.FacettLookup;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.FacettsApplication;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * Handles the friend's requests
 */
public class FriendingRequestHandler {

	
	public void handle(IncomingMessage message) {
		
		// All failures, including missing keys, are printed and swallowed, so handle never throws.
		try {
			FlowController controller = FlowController.getInstance();
			RealmDataController dataAccess = controller.getDataAccess();
			
			JSONObject payload = message.payload;
			if (payload.has("removed")) {
				String dest = payload.getString("dest");
				String removed = payload.getString("fid");
				dataAccess.removeContactAndNotify(dest, removed);
			} else if (!payload.has("fidPromote")) {
				String dest = payload.getString("dest");
				String fid = payload.getString("fid");
				boolean accepted = payload.optBoolean("accept", false);
				
				if (!accepted) {
					dataAccess.removeNewContactQuery(dest, fid);
				} else {
					dataAccess.cancelContactRequest(dest, fid);
					
					if (!message.isQuiet()) {
						// Notify with the name of the contact added and its identifier
						//   But if this contact is a network and existing contact, we discard
						String res = controller.getContext().getResources().getString(R.string.notif_new_contact_notif);
						
						String name = "";
						
						Realm realm = dataAccess.getRealm();
						try {
							Facett me = dataAccess.getFacett(realm, dest);
							
							Facett facett = dataAccess.findOrCreateFacett(realm, fid, true);
							// A network facett that self already lists is a known contact, so the
							// whole notification is dropped; the finally block still closes the
							// realm on this return.
							if (facett.isNetwork()) {
								if (FacettLookup.hasFacett(dataAccess.getSelf(realm), facett))
									return;
							}
							name = facett.getDisplayName();
							
							// Text choice: if our facett is a network and the new one is not, the
							// admin text is used, with "yyyy" set to our name; the reverse case
							// uses the network text; otherwise the default text stays.
							if (me.isNetwork() && (!facett.isNetwork()))
								res = controller.getContext().getResources().getString(R.string.notif_new_network_admin_notif).replace("yyyy", me.getDisplayName());
							else if (facett.isNetwork() && (!me.isNetwork())) 
								res = controller.getContext().getResources().getString(R.string.notif_new_network_notif);
						} catch(Throwable t) {
							// ignored
							Log.e("FriendingReqHandler", "(ignored)" + t.getMessage());
						} finally {
							realm.close();
						}
						
						String msg = res.replace("xxxx", name);
						
						
						if (FacettsApplication.isBleReady())
							NotificationHelper.showSimpleNotification(null, null, msg, controller.getContext());
						else {
							JSONObject internal = new JSONObject();
							internal.put("notifType", NotificationType.Contact.toString());
							internal.put("fid", dest);
							internal.put("dest", fid);
							internal.put("MyMsg", msg);
							
							// add the message id if any
							if (message.msgId != null)
								internal.put("MSGID", message.msgId);
							
							NotificationHelper.notifyOtherFromJson(internal, controller.getContext());
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
