/*
 * Synchronises the local contacts of one network with the member list the server returns. Each
 * member fid is linked to the network. Fids missing locally, or whose version differs from the
 * stored one, are gathered for a detail fetch, and stored contacts absent from the reply are
 * unlinked. Activity timestamps are then updated, and either a single-detail or a multi-detail
 * task is started depending on how many fids need fetching. The raw response goes to onDone.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsTask;
import com.fenvetia.facetts.controller.tasks.GetMultiFacettDetailsTask;
import com.fenvetia.facetts.socket.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NetworkMembersCallback implements ResponseCallback {
    final FlowController controller;
    final String networkId;
    final Callback callback;

    NetworkMembersCallback(FlowController controller, String networkId, Callback callback) {
        this.controller = controller;
        this.networkId = networkId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // All three checks must pass. A KO status, or a reply without networkMembers.members,
            // is reported as an error and changes nothing locally.
            if (object.getString("status").equals("OK") && object.has("networkMembers") && object.getJSONObject("networkMembers").has("members")) {
                JSONObject networkMembers = object.getJSONObject("networkMembers");
                JSONArray members = networkMembers.getJSONArray("members");
                // facettIds collects the fids needing details; currentFacettIds holds every fid in
                // the reply and is used afterwards to find removed members.
                List facettIds = new ArrayList();
                List currentFacettIds = new ArrayList();
                for (int i = 0; i < members.length(); i++) {
                    JSONObject friendJsonItem = members.getJSONObject(i);
                    // Entries without a fid are skipped and count toward neither list.
                    if (friendJsonItem.has("fid")) {
                        String facettId = friendJsonItem.getString("fid");
                        currentFacettIds.add(facettId);
                        if (!controller.dataAccess.hasFacett(facettId)) {
                            facettIds.add(facettId);
                        }
                        controller.dataAccess.addContact(facettId, networkId);
                        // The contains check keeps a fid that is both new and version-changed from
                        // being added twice. Members without a version are queued only through the
                        // hasFacett test.
                        if (friendJsonItem.has("version") && (friendJsonItem.getInt("version") != controller.dataAccess.getFacettVersion(facettId)) && !facettIds.contains(facettId)) {
                            facettIds.add(facettId);
                        }
                    }
                }
                List oldFacettIds = controller.dataAccess.getContactFids(networkId);
                for (int i = 0; i < oldFacettIds.size(); i++) {
                    String facettId = (String) oldFacettIds.get(i);
                    // Example: stored fids A, B, C and a reply with A, C means only B is unlinked
                    // from the network.
                    if (!currentFacettIds.contains(facettId)) {
                        controller.dataAccess.removeContact(facettId, networkId);
                    }
                }
                controller.dataAccess.updateActivityTimestamps(networkId);
                // When the list is empty, no task is started.
                if (facettIds.size() == 1) {
                    Log.i("mamama", "networkMembers : " + facettIds.get(0));
                    controller.startAsyncTask(GetFacettDetailsTask.class, facettIds);
                } else if (facettIds.size() > 1) {
                    controller.startAsyncTask(GetMultiFacettDetailsTask.class, facettIds);
                }
                callback.onDone(response);
            } else {
                callback.onError("networkMembers status KO", null);
            }
        }
        catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String reason) {
        callback.onError(reason, null);
    }
}
