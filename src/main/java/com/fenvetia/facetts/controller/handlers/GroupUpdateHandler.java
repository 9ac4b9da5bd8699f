package com.fenvetia.facetts.controller.handlers;

import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.GroupChatGetDetailsTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the group update CFI sent by the network
 */
public class GroupUpdateHandler {
    public void handle(IncomingMessage incomingMessage) throws JSONException {
        JSONObject payload= incomingMessage.payload;
        String dest= payload.getString("dest");
        String gid= payload.getString("gid");
        RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
        if (dataAccess.isGroupOwner(dest,gid)) {
            // get the detailed infos of the group
            List<String> infos = new ArrayList<>();
            infos.add(dest);
            infos.add(gid);
            infos.add(ChatRoomEvent.NOT_CREATION.toString());
            FlowController.getInstance().startAsyncTask(GroupChatGetDetailsTask.class, infos);
        }
    }
}
