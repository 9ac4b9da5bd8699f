package com.fenvetia.facetts.controller.handlers;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.GroupChatGetDetailsTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle group creation sent by the server
 */
public class GroupCreationHandler {
    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload = incomingMessage.payload;
        String dest= payload.getString("dest");
        String gid= payload.getString("gid");
        RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
        // if we are owners of this group then ignore we have already created it.
        if (!dataAccess.isGroupOwner(dest,gid)) {
            // create new group
            dataAccess.createChatRoom(dest,gid, incomingMessage.timestamp, false);
            // get the detailed infos of the group
            List<String> infos = new ArrayList<>();
            infos.add(dest);
            infos.add(gid);
            infos.add(ChatRoomEvent.CREATION.toString());
            FlowController.getInstance().startAsyncTask(GroupChatGetDetailsTask.class, infos);
            // notify user of new group
            if (!incomingMessage.isQuiet()) {
                String myMsg = FlowController.getInstance().getContext().getResources().getString(R.string.notif_new_group);
                if (FacettsApplication.isBleReady()) {
                    NotificationHelper.showSimpleNotification(null, null, myMsg, FlowController.getInstance().getContext());
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("fid", dest);
                    obj.put("gid", gid);
                    obj.put("notifType", NotificationType.Group.toString());
                    obj.put("MyMsg", myMsg);
                    if (incomingMessage.msgId != null) {
                        obj.put("MSGID", incomingMessage.msgId);
                    }
                    NotificationHelper.notifyOtherFromJson(obj, FlowController.getInstance().getContext());
                }
            }
        } else {
            // add ourselves to the group description
            dataAccess.addMemberToGroup(dest,dest,gid);
        }
    }
}
