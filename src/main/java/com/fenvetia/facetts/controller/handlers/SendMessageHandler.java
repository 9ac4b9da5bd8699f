package com.fenvetia.facetts.controller.handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsTask;
import com.fenvetia.facetts.controller.tasks.OnSendMessageTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles send message
 */
public class SendMessageHandler {
    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload= incomingMessage.payload;
        FlowController flowController = FlowController.getInstance();
        if (payload.has("challengeID")) {
            // shifumi
            String cid = payload.getString("challengeID");
            String []deets = flowController.getDataAccess().updateShifumiResponses(cid, payload.getJSONArray("responses"));
            if (null != deets && !incomingMessage.isQuiet()) {
                // if we are in the correct chat room, don't show a notification
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(flowController.getContext());
                String currentChatRoom = defaultSharedPreferences.getString("current_chatroom", "");
                if (!deets[0].equals(currentChatRoom)) {
                    String displayName = deets[1]; //  display name shown in the notification
                    String sender = deets[2]; //  FID of the sender
                    String gid = deets[3];
                    String msg = flowController.getContext().getResources().getString(R.string.shifumi_done_notif);
                    if (FacettsApplication.isBleReady()) {
                        NotificationHelper.showSimpleNotification(displayName, null, msg.replace("xxx", displayName), flowController.getContext());
                    } else {
                        JSONObject obj = new JSONObject();
                        obj.put("notifType", NotificationType.Message.toString());
                        obj.put("fid", sender);
                        obj.put("dest_gid", deets[0]);
                        obj.put("MyMsg", msg.replace("xxx", displayName));
                        if (incomingMessage.msgId != null) {
                            obj.put("MSGID", incomingMessage.msgId);
                        }
                        NotificationHelper.notifyFromJson(obj, flowController.getContext());
                    }
                }
            }

        } else {
            String fid = payload.getString("fid");
            String dest = payload.optString("dest", null);
            if (dest == null || dest.equals("r-first")) {
                // replace a missing or r-first dest with the first active fid
                if (payload.optBoolean("authorisedMessage", false)) {
                    dest = flowController.getDataAccess().getOldestActiveFacettId();
                    if (dest == null) {
                        return;
                    }
                    payload.put("dest", dest);
                }
            }
            if (payload.has("cid") && payload.has("markedID") && payload.has("time") && flowController.getDataAccess().hasMarkedMessage(payload.getString("cid"), payload.getString("markedID"))) {
                flowController.getDataAccess().updateMessageTimestamps(payload.getString("cid"), payload.getString("markedID"), payload.getLong("time"));
            } else if (dest != null && !dest.equals(fid)) {
                // handle send message in a separate task (maybe we are missing the facett)
                if (flowController.getDataAccess().userExists(fid)) {
                    new OnSendMessageTask(incomingMessage, null).execute(new String[0]);
                } else {
                    // we know nothing about this user, fetch its details first
                    List<String> details = new ArrayList<>();
                    details.add(fid);
                    Log.i("mamama", "SendMessageHandler : " + fid);
                    flowController.startAsyncTask(GetFacettDetailsTask.class, details);
                    List<String> async = new ArrayList<>();
                    async.add(incomingMessage.toJson());
                    flowController.startAsyncTask(OnSendMessageTask.class, async);
                }
            }
        }
    }
}
