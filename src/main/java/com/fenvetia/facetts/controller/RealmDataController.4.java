package com.fenvetia.facetts.controller;

import android.content.Context;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.ContactFormatter;
import com.fenvetia.facetts.controller.tasks.AddGroupMemberAfterDetailsTask;
import com.fenvetia.facetts.controller.tasks.CommunityGetDetailsTask;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsTask;
import com.fenvetia.facetts.model.AsyncTaskParam;
import com.fenvetia.facetts.model.AsyncTaskRecord;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.FacettQuery;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.util.LinkTextCipher;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Keeps chat rooms, services, facetts and async tasks in Realm storage.
public class RealmDataController {
    protected final int maxRetries;
    protected Context context;
    String logTag;
    protected LinkTextCipher session;
    private static SecureRandom random = new SecureRandom();
    protected RealmConfiguration realmConfiguration;
    private HashSet scheduledKeys;
    private DataHandler dataHandler;

    public void updateChatRoom(String fid, String mid, JSONObject result, ChatRoomEvent eventType) throws JSONException {
        String[] extraValues1 = null;
        String[] extraValues3 = null;

        Realm realm = getRealm();
        String[] extraValues2 = null;
        String[] extraValues4 = null;
        String[] extraValues5 = null;
        try {
            RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", mid).equalTo("owner", fid).findAll();

            realm.beginTransaction();
            for (int i = 0; i < chatRooms.size(); i++) {
                ChatRoom chatRoom = chatRooms.get(i);
                List<Facett> receivedMembers = new Vector<Facett>();
                List<String> idsToRequestDetails = new Vector<String>();
                JSONArray members = result.optJSONArray("groupMembers");
                if (members != null) {
                    for (int j = 0; j<members.length(); j++) {
                        String member = members.getString(j);
                        if (!userExists(member) && eventType == ChatRoomEvent.NOT_CREATION) {
                            idsToRequestDetails.add(member);
                        } else {
                            receivedMembers.add(findOrCreateFacett(realm, member, true));
                        }
                    }
                }
                JSONObject detailsObject = result.optJSONObject("details");
                if (detailsObject != null) {

                    Iterator<String> iterator = detailsObject.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();

                        switch(name) {
                            case "avatarBinaryToken":
                                BinaryAsset oldAsset = chatRoom.getBinaryAsset();
                                if (oldAsset != null && oldAsset.getBinaryToken() != null && oldAsset.getBinaryToken().equals(detailsObject.getString("avatarBinaryToken"))) {
                                } else {
                                    BinaryAsset asset = null;
                                    String key;
                                    if (oldAsset != null) {
                                        asset = oldAsset;
                                    }
                                    key = newBinaryKey();
                                    BinaryAsset newAsset = realm.createObject(BinaryAsset.class);
                                    newAsset.setBinaryKey(key);
                                    newAsset.setBinaryToken(detailsObject.getString("avatarBinaryToken"));
                                    newAsset.setBinaryType(BinaryType.AVATAR);
                                    newAsset.setTimestamp(System.currentTimeMillis());
                                    chatRoom.setBinaryAsset(newAsset);
                                    if (asset != null) {
                                        asset.deleteFromRealm();
                                    }
                                }
                                break;
                            default:
                                if (chatRoom.getDetails().where().equalTo("name", name).count() == 0) {
                                    RawDetail detail = createDetail(realm, chatRoom.getGid(), name, detailsObject.getString(name));
                                    chatRoom.getDetails().add(detail);
                                } else {
                                    RawDetail detail = chatRoom.getDetails().where().equalTo("name", name).findFirst();
                                    if (!detail.getValue().equals(detailsObject.getString(name))) {
                                        detail.setValue(detailsObject.getString(name));
                                    }
                                }
                                break;
                        }
                    }
                }
                App application = App.getInstance();
                if (result.has("groupMembers")) {
                    boolean modified = false;
                    List<Facett> membersToAdd = new ArrayList<Facett>();
                    List<Facett> membersToRemove = new ArrayList<Facett>();
                    RealmList<Facett> currentMembers = chatRoom.getMembers();
                    for (Facett member : receivedMembers) {
                        if (!currentMembers.contains(member) && eventType == ChatRoomEvent.NOT_CREATION) {
                            membersToAdd.add(member);
                            Message historyMessage = realm.createObject(Message.class, createMessageId());
                            String facettName = ContactFormatter.getDisplayName(member);
                            historyMessage.setText(application.getResourceString(R.string.group_member_added).replaceAll("xxx", facettName));
                            historyMessage.setTimestamp(System.currentTimeMillis());
                            historyMessage.setServerTimestamp(System.currentTimeMillis());
                            historyMessage.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                            historyMessage.setType(MessageType.WARNING);
                            chatRoom.getMessages().add(historyMessage);
                            chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                            modified = true;
                            extraValues5 = new String[] {fid, chatRoom.getGid()};
                        } else if (!currentMembers.contains(member)) {
                            membersToAdd.add(member);
                        }
                    }
                    for (Facett member : currentMembers) {
                        if (!receivedMembers.contains(member) && eventType == ChatRoomEvent.NOT_CREATION) {
                            membersToRemove.add(member);
                            Message historyMessage = realm.createObject(Message.class, createMessageId());
                            String displayName = ContactFormatter.getDisplayName(member);
                            historyMessage.setText(application.getResourceString(R.string.group_member_removed).replaceAll("xxx", displayName));
                            historyMessage.setTimestamp(System.currentTimeMillis());
                            historyMessage.setServerTimestamp(System.currentTimeMillis());
                            historyMessage.setRead(true);
                            historyMessage.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                            historyMessage.setType(MessageType.WARNING);
                            chatRoom.getMessages().add(historyMessage);
                            modified = true;
                            extraValues5 = new String[] {fid, chatRoom.getGid()};
                        }
                    }
                    for (Facett member : membersToRemove) {
                        currentMembers.remove(member);
                        modified = true;
                    }
                    for (Facett member : membersToAdd) {
                        currentMembers.add(member);
                        modified = true;
                    }
                    if (modified) {
                        extraValues2 = new String[]{mid};
                    }
                }
                if (result.has("owner")) {
                    boolean owner = result.getString("owner").equals(fid);
                    if (owner && !chatRoom.isEditable()) {
                        chatRoom.setEditable(true);
                    } else if (!owner && chatRoom.isEditable()) {
                        chatRoom.setEditable(false);
                    }
                }
                if (result.has("fid")) {
                    boolean owner = result.getString("fid").equals(fid);
                    if (owner && !chatRoom.isEditable()) {
                        chatRoom.setEditable(true);
                    } else if (!owner && chatRoom.isEditable()) {
                        chatRoom.setEditable(false);
                    }
                }
                if (!chatRoom.isEditable() && eventType == ChatRoomEvent.CREATION) {
                    Message historyMessage = realm.createObject(Message.class, createMessageId());
                    historyMessage.setText(application.getResourceString(R.string.group_you_added));
                    historyMessage.setTimestamp(System.currentTimeMillis());
                    historyMessage.setServerTimestamp(System.currentTimeMillis());
                    historyMessage.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                    historyMessage.setType(MessageType.WARNING);
                    chatRoom.getMessages().add(historyMessage);
                    chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                    extraValues5 = new String[] {fid, chatRoom.getGid()};
                }
                if (eventType == ChatRoomEvent.NOT_CREATION) {
                    for (String idToRequest : idsToRequestDetails) {
                        List taskParams;
                        taskParams = new ArrayList<>();
                        taskParams.add(idToRequest);
                        Log.i("mamama", "updateChatRoomDetails : "+fid);
                        application.startAsyncTask(GetFacettDetailsTask.class, taskParams);
                        taskParams = new ArrayList<>();
                        taskParams.add(fid);
                        taskParams.add(idToRequest);
                        taskParams.add(mid);
                        application.startAsyncTask(AddGroupMemberAfterDetailsTask.class, taskParams);
                    }
                } else {
                    extraValues4 = new String[] {fid, mid};
                }
            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
        if (extraValues4 != null) {
            notifyListeners(ControllerEvent.ChatRoomCreated, extraValues4);
        }
        if (extraValues5 != null) {
            notifyListeners(ControllerEvent.NewMessageAdded, extraValues5);
        }
        if (extraValues1 != null) {
            notifyListeners(ControllerEvent.GroupNameUpdated, extraValues1);
        }
        if (extraValues2 != null) {
            notifyListeners(ControllerEvent.GroupMemberUpdated, extraValues2);
        }
        if (extraValues3 != null) {
            notifyListeners(ControllerEvent.GroupAvatarUpdated, extraValues3);
        }
    }

    public void requestCommunityDetails(String user, String communityRegistrationId, boolean fromDB) {
        String key;
        if (fromDB) {
            key = communityRegistrationId;
        } else {
            key = user+communityRegistrationId;
        }
        // each key is requested only once
        if (!scheduledKeys.contains(key)) {
            List taskParams = new ArrayList<>();
            taskParams.add(user);
            taskParams.add(communityRegistrationId);
            taskParams.add(fromDB+"");
            App.getInstance().startAsyncTask(CommunityGetDetailsTask.class, taskParams);
            scheduledKeys.add(key);
        }
    }

    //  ---------------- Add/update service shortcuts   --------------------------------------
    public void addAsyncTask(String className, List params) {
        enqueueAsyncTask(className, params, false);
    }

    public void enqueueAsyncTask(String className, List params, boolean inOverflowMode) {
        boolean shouldContinue = true;
        for (int i = 0; i < params.size(); i++) {
            String param = (String) params.get(i);
            Log.i(RealmDataController.class.getSimpleName(), "addPrivateForcedAsyncTask - " + className+" "+param);
            if (param == null) {
                Log.wtf(RealmDataController.class.getSimpleName(), "addAsyncTask " + 1 + " param = null for task "+className);
                shouldContinue = false;
                break;
            }
        }
        if (!shouldContinue) {
            // a null parameter: the task is not queued
        } else if (isTaskAlreadyExists(className, params)) {
            if (dataHandler != null) dataHandler.onDone();
        } else {
            Realm expandedRealm = getRealm();
            expandedRealm.setAutoRefresh(false);
            try {
                expandedRealm.beginTransaction();

                AsyncTaskRecord taskRecord = expandedRealm.createObject(AsyncTaskRecord.class);
                taskRecord.setAsyncTaskClassName(className);
                taskRecord.setForced(inOverflowMode);
                String newAsyncID = RealmDataController.createMessageId();

                Log.i(RealmDataController.class.getSimpleName(), "addPrivateForcedAsyncTask - " + className+" asyncID="+newAsyncID);
                taskRecord.setAsyncID(newAsyncID);

                RealmList<AsyncTaskParam> taskParams = new RealmList<AsyncTaskParam>();
                for (int i=0; i< params.size(); i++) {
                    String param = (String)params.get(i);
                    AsyncTaskParam taskParam = expandedRealm.createObject(AsyncTaskParam.class);
                    taskParam.setParam(param);
                    taskParam.setAsyncTaskID(newAsyncID);
                    taskParam.setParamNumber(i);
                    taskParams.add(taskParam);
                }
                taskRecord.setParams(taskParams);
                taskRecord.setNumberOfParams(params.size());

                taskRecord.setExecutionNumber(0);
                expandedRealm.commitTransaction();
                if (dataHandler != null) dataHandler.onDone();
            } finally {
                expandedRealm.setAutoRefresh(true);
                closeRealm(expandedRealm);
            }
        }
    }

    public void updateService(String serviceFid, JSONObject payload) throws JSONException {
        Realm expandedRealm = getRealm();
        try {
            expandedRealm.beginTransaction();
            RealmQuery query = expandedRealm.where(Service.class).equalTo("fid", serviceFid);
            RealmResults results = query.findAll();
            if (results.size() > 0) {
                Service service = (Service) results.first();
                RawDetail details = null;
                Iterator<String> iterator;

                iterator = payload.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    switch (key) {
                        case "displayName":
                            service.setDisplayName(payload.getString(key));
                            service.setUpdated(true);
                            break;
                        case "pseudonym":
                            service.setPseudonym(payload.getString(key));
                            break;
                        case "animatedAvatarBinaryToken":
                            if (service.getBinaryAssets().where().equalTo("binaryToken", payload.getString(key)).count() == 0) {
                                BinaryAsset binaryAsset = expandedRealm.createObject(BinaryAsset.class);
                                binaryAsset.setBinaryKey(newBinaryKey());
                                binaryAsset.setBinaryToken(payload.getString(key));
                                binaryAsset.setBinaryType(BinaryType.VIDEO);
                                binaryAsset.setTimestamp(System.currentTimeMillis());
                                service.getBinaryAssets().add(binaryAsset);
                            }
                            break;
                        case "avatarBinaryToken":
                            if (service.getBinaryAssets().where().equalTo("binaryToken", payload.getString(key)).count() == 0) {
                                BinaryAsset binaryAsset = expandedRealm.createObject(BinaryAsset.class);
                                binaryAsset.setBinaryKey(newBinaryKey());
                                binaryAsset.setBinaryToken(payload.getString(key));
                                binaryAsset.setBinaryType(BinaryType.AVATAR);
                                binaryAsset.setTimestamp(System.currentTimeMillis());
                                service.getBinaryAssets().add(binaryAsset);
                            }
                            break;
                        default:
                            details = createDetail(expandedRealm, serviceFid, key, payload.getString(key));
                            service.getDetails().add(details);
                            break;
                    }
                }
                expandedRealm.commitTransaction();
            }
        } finally {
            closeRealm(expandedRealm);
        }
        notifyListeners(ControllerEvent.ServiceUpdated);
    }

    public void updateServiceTranslations(String serviceFid, JSONObject descriptions, JSONObject titles) throws JSONException {
        Realm expandedRealm = getRealm();
        boolean shouldCommit = false;
        try {
            expandedRealm.beginTransaction();
            RealmQuery query = expandedRealm.where(Service.class).equalTo("fid", serviceFid);
            RealmResults results = query.findAll();
            if (results.size() > 0) {
                Service service = (Service) results.first();
                Iterator<String> iterator;
                String key;
                RawDetail i18n;

                iterator = descriptions.keys();
                while(iterator.hasNext()) {
                    key = iterator.next();
                    if (service.getDescriptionI18n().where().equalTo("name", key).count() > 0) {
                        i18n = service.getDescriptionI18n().where().equalTo("name", key).findFirst();
                    } else {
                        shouldCommit = true;
                        i18n = expandedRealm.createObject(RawDetail.class);
                        i18n.setName(key);
                        i18n.setRid(serviceFid);
                        service.getDescriptionI18n().add(i18n);
                    }
                    if (i18n.getValue().length() == 0 || !i18n.getValue().equals(descriptions.getString(key))) {
                        shouldCommit = true;
                        i18n.setValue(descriptions.getString(key));
                    }
                }

                iterator = titles.keys();
                while(iterator.hasNext()) {
                    key = iterator.next();
                    if (service.getTitleI18n().where().equalTo("name", key).count() > 0) {
                        i18n = service.getTitleI18n().where().equalTo("name", key).findFirst();
                    } else {
                        shouldCommit = true;
                        i18n = expandedRealm.createObject(RawDetail.class);
                        i18n.setName(key);
                        i18n.setRid(serviceFid);
                        service.getTitleI18n().add(i18n);
                    }
                    if (i18n.getValue().length() == 0 || !i18n.getValue().equals(titles.getString(key))) {
                        shouldCommit = true;
                        i18n.setValue(titles.getString(key));
                    }
                }
            }
            if (shouldCommit) {
                expandedRealm.commitTransaction();
            }
        } finally {
            closeRealm(expandedRealm);
        }
    }

    //  ---------------- Add/update message shortcuts   ----------------------------------
    public void setFacettNetwork(String fid, boolean isNetworkVisible) {
        Realm expandedRealm = this.getRealm();
        try {

            expandedRealm.beginTransaction();
            RealmQuery<Facett> facettQuery = expandedRealm.where(Facett.class).equalTo("fid", fid);
            RealmResults facettResults = facettQuery.findAll();

            if (facettResults.size() > 0) {
                Facett facett = (Facett)facettResults.first();
                facett.setNetwork(isNetworkVisible);
                facett.setTag(context.getResources().getString(R.string.network));
                expandedRealm.commitTransaction();
            }

        } finally {
            closeRealm(expandedRealm);
        }
        notifyListeners(ControllerEvent.ActiveFacettCreated, fid);
    }

    public void addFacettsToList(JSONArray facettsFromContacts) throws JSONException {
        Realm expandedRealm = getRealm();
        try {
            UserAccount user;

            expandedRealm.beginTransaction();

            user = expandedRealm.where(UserAccount.class).findFirst();


            for (int i=0; i<facettsFromContacts.length(); i++) {
                String friendOfFriend = facettsFromContacts.getString(i);
                long results = expandedRealm.where(Facett.class).equalTo("fid", friendOfFriend).count();
                if ((int)results == 0) {
                    Facett facett = expandedRealm.createObject(Facett.class, friendOfFriend);
                    facett.setTag("Facetts");
                    user.getFacetts().add(facett);
                }
            }
            expandedRealm.commitTransaction();
        } finally {
            closeRealm(expandedRealm);
        }
    }

    public boolean isMessageMarked(String markedId, long serverTimestamp) {
        Realm sharedRealm = this.getRealm();
        try {
            return sharedRealm.where(Message.class).equalTo("markedId", markedId).equalTo("serverTimestamp", serverTimestamp).findAll().size() > 0;
        } finally {
            sharedRealm.close();
        }
    }

    public boolean hasAsyncTasksOfTypes(List taskTypes) {
        boolean result = false;
        Realm sharedRealm = this.getRealm();
        try {
            RealmResults results = sharedRealm.where(AsyncTaskRecord.class).findAll();
            for (int i = 0; i < results.size(); i++) {
                AsyncTaskRecord taskRecord = (AsyncTaskRecord) results.get(i);
                String className = taskRecord.getAsyncTaskClassName();
                if (taskTypes.contains(className)) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable exception) {
            Log.e(RealmDataController.class.getSimpleName(), "hasAsyncTasksFromThisTypes", exception);
            result = false;
        } finally {
            sharedRealm.close();
        }
        return result;
    }

    // ---------- Updates for friends lists and contact lists -----------------------------
    public boolean updateFriendsAndContacts(JSONObject object) throws JSONException {
        if (object != null) {
            Realm expandedRealm = getRealm();
            try {
                expandedRealm.beginTransaction();
                JSONArray results;
                String fid = object.getString("fid");
                List<Facett> contactList = new ArrayList<Facett>();
                List<Facett> pendingFacetts = new ArrayList<Facett>();
                List<Facett> ignoredFacetts = new ArrayList<Facett>();
                Facett user = getFacett(expandedRealm, fid);

                results = object.getJSONArray("friendsList");
                for (int i = 0; i < results.length(); i++) {
                    Facett friendOfFriend = findOrCreateFacett(expandedRealm, results.getString(i), true);
                    contactList.add(friendOfFriend);
                }

                results = object.getJSONArray("pendingIgnoredList");
                for (int i = 0; i < results.length(); i++) {
                    Facett ignoredFacett = findOrCreateFacett(expandedRealm, results.getString(i), true);
                    ignoredFacetts.add(ignoredFacett);
                }

                results = object.getJSONArray("pendingFriendingList");
                for (int i = 0; i < results.length(); i++) {
                    Facett pendingFacett = findOrCreateFacett(expandedRealm, results.getString(i), true);
                    pendingFacetts.add(pendingFacett);
                }

                for (Facett friend : contactList) {
                    if (!user.getContacts().contains(friend)) {
                        user.getContacts().add(friend);
                    }
                }
                FacettQuery query;
                for (Facett ignored : ignoredFacetts) {
                    RealmQuery<FacettQuery> query1 = user.getNewContactQueries().where().equalTo("facett.fid", ignored.getFid());
                    if ((long)query1.count() == 0) {
                        query = expandedRealm.createObject(FacettQuery.class);
                        query.setStatus(ContactRequestStatus.REQUEST_RECEIVED.toString());
                        query.setFacett(ignored);
                        user.getNewContactQueries().add(query);
                    }
                }
                for (Facett pending : pendingFacetts) {
                    RealmQuery<FacettQuery> query1 = user.getNewContactQueries().where().equalTo("facett.fid", pending.getFid());
                    if ((long)query1.count() == 0) {
                        query = expandedRealm.createObject(FacettQuery.class);
                        query.setStatus(ContactRequestStatus.REQUEST_SENT.toString());
                        query.setFacett(pending);
                        user.getNewContactQueries().add(query);
                    }
                }
                expandedRealm.commitTransaction();

                results = object.getJSONArray("lives");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject json;
                    json = results.getJSONObject(i);
                    requestCommunityDetails(fid, json.getString("cid"), false);
                }
            } finally {
                closeRealm(expandedRealm);
            }
        }
        return true;
    }

}
