/*
 * Brings the locally stored live chats of one community in line with the server's community list.
 * Details are requested for every listed chat id, and stored chat ids absent from the list are
 * removed. Each entry of the lives array is then attached to this community as owner; when
 * setChatOwner returns false, details for that cid are requested instead. The callback gets an
 * empty success or an error.
 */
package com.fenvetia.facetts.controller;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.socket.ResponseCallback;

class CommunityListCallback implements ResponseCallback {
    final FlowController owner;
    final String communityId;
    final Callback callback;

    CommunityListCallback(FlowController owner, String communityId, Callback callback) {
        this.owner = owner;
        this.communityId = communityId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            final JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("OK")) {
                final JSONObject communityList = object.getJSONObject("communityList");
                final JSONArray results = communityList.getJSONArray("results");
                // currentGroups starts as every stored chat id and loses each id the server lists,
                // so whatever remains afterwards is stale. Example: stored [a, b, c] and results
                // [b, d] leave [a, c] to remove, while details are requested for b and d.
                List<String> currentGroups = owner.dataAccess.getLiveChatGids(communityId);
                for (int i = 0; i < results.length(); i++) {
                    final String chatId = results.getString(i);
                    owner.dataAccess.requestCommunityDetails(communityId, chatId, false);
                    if (currentGroups.contains(chatId)) {
                        currentGroups.remove(chatId);
                    }
                }
                for (String chat : currentGroups) {
                    owner.dataAccess.removeLiveChat(communityId, chat);
                }
                final JSONArray lives = communityList.getJSONArray("lives");
                for (int i = 0; i < lives.length(); i++) {
                    final String cid = lives.getJSONObject(i).getString("cid");
                    if (!owner.dataAccess.setChatOwner(cid, communityId)) {
                        owner.dataAccess.requestCommunityDetails(communityId, cid, false);
                    }
                }
                // A missing key (communityList, results, lives or cid) throws and reaches the
                // catch, but removals and requests already issued by then stay done.
                callback.onDone("");
            } else {
                callback.onError("liveGetDetails status KO", null);
            }
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error, null);
    }
}
