package com.fenvetia.facetts.controller.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.FriendingAckTask;
import com.fenvetia.facetts.controller.tasks.FriendingReqFromServerTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.FacettsApplication;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a new friend request sent by the server
 */
public class FriendRequestHandler {

    private static void notifyNewContactRequest(String fid, String dest, IncomingMessage message){
        FlowController flowController = FlowController.getInstance();
        RealmDataController dataAccess = flowController.getDataAccess();
        String who = dataAccess.addFriendingRequest(fid, dest);
        if (!message.isQuiet()) {
            // notify user of friend request
            try {
                String myMsg = flowController.getContext().getResources().getString(R.string.notif_new_contact_req);
                Realm realm = dataAccess.getRealm();
                try {
                    Facett sender = dataAccess.getFacett(realm, fid);
                    Facett receiver = dataAccess.findOrCreateFacett(realm, dest, true);
                    if (sender.isNetwork() && !receiver.isNetwork()) {
                        myMsg = flowController.getContext().getResources().getString(R.string.notif_new_network_admin_req).replace("yyyy", sender.getDisplayName());
                    } else if (receiver.isNetwork() && !sender.isNetwork()) {
                        myMsg = flowController.getContext().getResources().getString(R.string.notif_new_network_req);
                    }
                } catch (Throwable e) {
                    Log.i(FriendRequestHandler.class.getSimpleName(), "" + e.getMessage());
                } finally {
                    realm.close();
                }
                myMsg = myMsg.replace("xxxx", who);
                if (FacettsApplication.isBleReady()) {
                    NotificationHelper.showSimpleNotification(null, null, myMsg, flowController.getContext());
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("notifType", NotificationType.Contact.toString());
                    obj.put("fid", fid);
                    obj.put("dest", dest);
                    obj.put("MyMsg", myMsg);
                    if (message.msgId != null) {
                        obj.put("MSGID", message.msgId);
                    }
                    NotificationHelper.notifyOtherFromJson(obj, flowController.getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    public static void handleContactRequest(String fid, String dest, String inviteCode, IncomingMessage message) throws JSONException {
        if (inviteCode.equals("none")) {
            notifyNewContactRequest(fid,dest,message);
            return;
        }
        // we have to verify if this code is contained in our random code list
        Context ctx = FlowController.getInstance().getContext();
        if (null != ctx) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            String randomKeysAsString = defaultSharedPreferences.getString("random_keys", "{}");
            JSONObject jo = new JSONObject(randomKeysAsString);
            if (jo.has(inviteCode)) {
                // if the invite code is one of ours, acknowledge the request automatically
                List<String> args = new ArrayList<>();
                args.add(fid);
                args.add(dest);
                args.add(Boolean.toString(true));
                FlowController.getInstance().startAsyncTask(FriendingAckTask.class, args);
            } else {
                // it is not one of the invites that WE have sent, so we notify the user
                notifyNewContactRequest(fid, dest, message);
            }
        }
    }

    public void handle(IncomingMessage message) throws JSONException {
        JSONObject payload= message.payload;
        String dest = payload.getString("dest");
        String fid = payload.getString("fid");
        String inviteCode = payload.optString("inviteCode","none");
        RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
        if (dataAccess.userExists(fid)){
            handleContactRequest(dest,fid,inviteCode,message);
        } else {
            // make sure to get details for this facett then we will process the contact request
            List<String> args  = new ArrayList<>();
            args.add(dest);
            args.add(fid);
            args.add(inviteCode);
            args.add(message.toJson());
            FlowController.getInstance().startAsyncTask(FriendingReqFromServerTask.class,args );
        }
    }
}
