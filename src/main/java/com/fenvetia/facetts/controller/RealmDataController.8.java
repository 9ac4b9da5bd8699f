package com.fenvetia.facetts.controller;

import android.content.Context;
import android.util.Log;

import com.facetts.messaging.R;

import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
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
import io.realm.Sort;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmDataController {
    private static SecureRandom random = new SecureRandom();
    private DataHandler dataHandler;
    private String currentUserId;
    protected Context context;
    protected LinkTextCipher session;
    protected RealmConfiguration realmConfiguration;
    protected final int maxRetries;

    String logTag;

    public void cancelContactRequest(String myUid, String theirUid) {
        ChatRoomRef cr = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            cr = linkContacts(realm, myUid, theirUid);
            realm.commitTransaction();
            cr.dispatch();
        }
        finally { closeRealm(realm); }
    }

    public JSONArray getLiveChatJson() throws JSONException {
        JSONArray json = null;
        Realm r = getRealm();
        try {
            UserAccount self = getSelf(r);

            if (self != null) {
                RealmResults<Facett> ff = self.getFacetts().where().equalTo("active", true).findAll();

                for (int fi = 0; fi < ff.size(); fi++) {
                    Facett f = ff.get(fi);
                    if (f.getLiveChats().size() > 0 && f.getLiveChats().where().equalTo("owner", f.getFid()).count() > 0) {
                        if (json == null) {
                            json = new JSONArray();
                        }
                        RealmResults<ChatRoom> rr = f.getLiveChats().where().equalTo("owner", f.getFid()).findAll();
                        for (int ri = 0; ri < rr.size(); ri++) {
                            ChatRoom room = rr.get(ri);
                            JSONObject jcr = new JSONObject();
                            jcr.put("cid", room.getGid());
                            jcr.put("time", room.getLastMessageTimestamp());
                            json.put(jcr);
                        }
                    }
                }
            }
        } finally { closeRealm(r); }

        return json;
    }

    public void mergeFacetts(String parentFacettId1, String parentFacettId2, String childFacettId) {
        String[] notifyValues = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett parent1 = getFacett(realm, parentFacettId1);
            Facett parent2 = getFacett(realm, parentFacettId2);
            Facett child = getFacett(realm, childFacettId);
            // Make sure all chatrooms reflect the correct connection
            RealmResults<ChatRoom> chatRooms = parent1.getChatRooms().where().equalTo("members.fid", parentFacettId2).findAll();
            for (int i = chatRooms.size()-1; i >= 0; i--) {
                ChatRoom room = chatRooms.get(i);
                if (!room.isGroupChat()) {
                    if (parent1.getChatRooms().where().equalTo("gid", parentFacettId1+"_"+childFacettId).count() > 0) {
                        ChatRoom existingRoom = parent1.getChatRooms().where().equalTo("gid", parentFacettId1 + "_" + childFacettId).findFirst();
                        for (int n = 0; n < existingRoom.getMessages().size(); n++) {
                            room.getMessages().add(existingRoom.getMessages().get(n));
                        }
                        parent1.getChatRooms().remove(existingRoom);
                        realm.where(ChatRoom.class).equalTo("gid", existingRoom.getGid()).findAll().deleteAllFromRealm();
                    }
                    room.setGid(parentFacettId1+"_"+childFacettId);

                    if (room.getMembers().where().equalTo("fid", parentFacettId1).count() == 0) {
                        room.getMembers().add(parent1);
                    }
                }
                room.getMembers().remove(parent2);
                if (!room.getMembers().contains(child)) {
                    room.getMembers().add(child);
                }
            }
            boolean didContacts = false;
            if (parent1.getContacts().where().equalTo("fid", parentFacettId2).count() > 0) {
                didContacts = true;
                parent1.getContacts().remove(parent2);
            }

            RealmResults<FacettQuery> existing = parent1.getNewContactQueries().where().equalTo("facett.fid", childFacettId).findAll();
            if (existing.size() > 0) {
                for (int i = 0; i < existing.size(); i++) {
                    FacettQuery fq = existing.get(i);
                    parent1.getNewContactQueries().remove(fq);
                    fq.deleteFromRealm();
                }
            }

            if (didContacts && !parent1.getContacts().contains(child)) {
                parent1.getContacts().add(child);
            }

            realm.commitTransaction();
            notifyValues = new String[] { parentFacettId1, parentFacettId2 };

        } finally { closeRealm(realm); }

        if (notifyValues != null) {
            notifyListeners(EventType.FacettFriendingUpdated, notifyValues);
        }
    }

    public AsyncTaskExecution getAsyncTaskExecution(String taskId) {
        Realm realm = getRealm();
        AsyncTaskExecution execution;
        try {
            AsyncTaskRecord record = getAsyncTaskRecord(realm, taskId);
            if (record == null) {
                return null;
            }
            execution = new AsyncTaskExecution(this);
            execution.executionNumber = record.getExecutionNumber();
            execution.asyncTaskClassName = record.getAsyncTaskClassName();
            execution.numberOfParams = record.getNumberOfParams();
            execution.forced = record.isForced();
        } catch (Throwable t) {
            Log.e(RealmDataController.class.getSimpleName(), "getAsyncTaskExecutionNumber", t);
            return null;
        } finally {
            realm.close();
        }
        return execution;
    }

    public String getChatRoomName(String fid, String gid) {
        Realm realm = getRealm();
        try {
            Iterator<RawDetail> iterator = getChatRoomForFacett(realm, fid, gid).getDetails().iterator();
            while (iterator.hasNext()) {
                RawDetail detail = iterator.next();
                if (detail.getName().equals("name")) {
                    return detail.getValue();
                }
            }
            return "";
        } finally {
            realm.close();
        }
    }

    public List<String> getLiveChatIds() {
        ArrayList<String> ids = new ArrayList<>();
        Realm realm = getRealm();
        try {
            UserAccount self = getSelf(realm);
            if (self != null) {
                RealmResults<Facett> ff = self.getFacetts().where().equalTo("active", true).findAll();
                for (int fi = 0; fi < ff.size(); fi++) {
                    Facett f = ff.get(fi);
                    if (f.getLiveChats().size() > 0 && f.getLiveChats().where().equalTo("owner", f.getFid()).count() > 0) {
                        RealmResults<ChatRoom> rr = f.getLiveChats().where().equalTo("owner", f.getFid()).findAll();
                        for (int ri = 0; ri < rr.size(); ri++) {
                            ids.add(rr.get(ri).getGid());
                        }
                    }
                }
            }
        } finally { closeRealm(realm); }
        return ids;
    }

    public void moveContactToFacett(String sourceFacettId, String contactFacettId, String targetFacettId) {
        String[] notifyValues = null;
        Realm realm = getRealm();
        try {
            String sourceGid = sourceFacettId + "_" + contactFacettId;
            String targetGid = targetFacettId + "_" + contactFacettId;
            realm.beginTransaction();
            Facett source = getFacett(realm, sourceFacettId);
            Facett contact = getFacett(realm, contactFacettId);
            Facett target = getFacett(realm, targetFacettId);
            ChatRoom room;
            if (source.getChatRooms().where().equalTo("gid", sourceGid).count() > 0) {
                room = source.getChatRooms().where().equalTo("gid", sourceGid).findFirst();
            } else {
                room = null;
            }
            if (source.getContacts().where().equalTo("fid", contactFacettId).count() > 0) {
                source.getContacts().remove(contact);
                RealmResults<FacettQuery> existing = target.getNewContactQueries().where().equalTo("facett.fid", contactFacettId).findAll();
                if (existing.size() > 0) {
                    for (int i = 0; i < existing.size(); i++) {
                        FacettQuery fq = existing.get(i);
                        target.getNewContactQueries().remove(fq);
                        fq.deleteFromRealm();
                    }
                }
                if (!target.getContacts().contains(contact)) {
                    target.getContacts().add(contact);
                }
            }
            if (room != null) {
                source.getChatRooms().remove(room);
                if (target.getChatRooms().where().equalTo("gid", targetGid).count() > 0) {
                    // Move the messages into the room the target facett already has
                    ChatRoom existingRoom = target.getChatRooms().where().equalTo("gid", targetGid).findFirst();
                    for (int i = 0; i < room.getMessages().size(); i++) {
                        Message message = room.getMessages().get(i);
                        existingRoom.getMessages().add(message);
                    }
                    if (existingRoom.getMembers().where().equalTo("fid", targetFacettId).count() == 0) {
                        existingRoom.getMembers().add(target);
                    }
                    realm.where(ChatRoom.class).equalTo("gid", room.getGid()).findAll().deleteAllFromRealm();
                } else {
                    room.setGid(targetGid);
                    room.getMembers().remove(source);
                    room.getMembers().add(target);
                    room.setOwner(targetFacettId);
                    target.getChatRooms().add(room);
                }
            }
            realm.commitTransaction();
            notifyValues = new String[] { sourceFacettId, contactFacettId };
        } finally { closeRealm(realm); }

        if (notifyValues != null) {
            notifyListeners(EventType.FacettFriendingUpdated, notifyValues);
        }
    }

    public List<String> getServiceFids() {
        List<String> fids = new ArrayList<>();
        Realm realm = getRealm();
        try {
            RealmResults<Service> services = realm.where(Service.class).findAll();
            for (int i = 0; i < services.size(); i++) {
                fids.add(services.get(i).getFid());
            }
        } finally {
            realm.close();
        }
        return fids;
    }

    public void removeNewContactQuery(String fid, String otherFid) {
        String[] notifyValues = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett facett = getFacett(realm, fid);
            RealmResults<FacettQuery> existing = facett.getNewContactQueries().where().equalTo("facett.fid", otherFid).findAll();
            if (existing.size() > 0) {
                FacettQuery fq = existing.first();
                facett.getNewContactQueries().remove(fq);
                fq.deleteFromRealm();
                realm.commitTransaction();
                notifyValues = new String[] { fid, otherFid };
            }
        } finally { closeRealm(realm); }

        if (notifyValues != null) {
            notifyListeners(EventType.FacettFriendingUpdated, notifyValues);
        }
    }

    public void setChatRoomAvatar(String fid, String gid, String binaryKey) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            ChatRoom room = getChatRoomForFacett(realm, fid, gid);
            BinaryAsset binaryAsset;
            if (room.getBinaryAsset() != null) {
                binaryAsset = room.getBinaryAsset();
            } else {
                binaryAsset = null;
            }
            BinaryAsset avatar = realm.createObject(BinaryAsset.class);
            avatar.setBinaryKey(binaryKey);
            avatar.setBinaryType(BinaryType.AVATAR);
            room.setBinaryAsset(avatar);
            if (binaryAsset != null) {
                binaryAsset.deleteFromRealm();
            }
            realm.commitTransaction();
        } finally { closeRealm(realm); }
    }

    public String[] getAsyncTaskParams(String taskId) {
        Realm realm = getRealm();
        String[] params;
        try {
            AsyncTaskRecord record = getAsyncTaskRecord(realm, taskId);
            if (record == null) {
                return null;
            }
            params = new String[record.getNumberOfParams()];
            for (int i = 0; i < record.getNumberOfParams(); i++) {
                if (record.getParams().where().equalTo("paramNumber", i).findFirst().getParam() != null) {
                    params[i] = record.getParams().where().equalTo("paramNumber", i).findFirst().getParam();
                } else {
                    Log.i("getAsyncTaskParams",
                            "" + (record.getAsyncTaskClassName() != null ? record.getAsyncTaskClassName() : "" + taskId));
                }
            }
        } catch (Throwable t) {
            Log.e(logTag + " - getAsyncTaskParams", "" + t.getMessage(), t);
            return null;
        } finally {
            realm.close();
        }
        return params;
    }

    public String getChatRoomNameByGid(String gid) {
        Realm realm = getRealm();
        try {
            Iterator<RawDetail> iterator = getChatRoom(realm, gid).getDetails().iterator();
            while (iterator.hasNext()) {
                RawDetail detail = iterator.next();
                if (detail.getName().equals("name")) {
                    return detail.getValue();
                }
            }
            return "";
        } finally {
            realm.close();
        }
    }

    public String addContactMessage(String fid, String gid, String contactFid) throws JSONException {
        String messageId;
        String[] notifyValues = null;
        Realm realm = getRealm();
        try {
            messageId = generateId();
            realm.beginTransaction();
            ChatRoom room = getChatRoomForFacett(realm, fid, gid);
            Facett sender = getFacett(realm, fid);
            Message message = realm.createObject(Message.class, messageId);
            message.setType(MessageType.CONTACT);
            message.setSender(sender);
            long currentTimeMillis = System.currentTimeMillis();
            message.setTimestamp(System.currentTimeMillis());
            message.setServerTimestamp(currentTimeMillis);
            message.setText(context.getResources().getString(R.string.message_contact));
            message.setMarkedId("");
            JSONObject json = new JSONObject();
            json.put("fid", contactFid);
            message.setJson(json);
            message.setStatus(MessageStatus.RIGHT_SENDING);
            message.setRead(true);
            room.getMessages().add(message);
            room.setLastMessageTimestamp(currentTimeMillis);
            realm.commitTransaction();
            notifyValues = new String[] { fid, room.getGid() };
        } finally { closeRealm(realm); }

        if (notifyValues != null) {
            notifyListeners(EventType.NewMessageAdded, notifyValues);
        }
        return messageId;
    }

    // Transfers that were interrupted are marked as failed so they can be retried
    public void resetPendingTransfers() {
        Realm realm = getRealm();
        try {
            RealmResults<Message> downloading = realm.where(Message.class)
                    .equalTo("status", MessageStatus.LEFT_DOWNLOADING.toString()).findAll();
            RealmResults<Message> sending = realm.where(Message.class)
                    .equalTo("status", MessageStatus.RIGHT_SENDING.toString()).findAll();
            RealmResults<BinaryAsset> downloadingAssets = realm.where(BinaryAsset.class)
                    .equalTo("binaryState", BinaryState.DOWNLOADING.toString()).findAll();
            if (downloading.size() > 0 || sending.size() > 0 || downloadingAssets.size() > 0) {
                realm.beginTransaction();
                for (int i = 0; i < downloading.size(); i++) {
                    downloading.get(i).setStatus(MessageStatus.LEFT_NOT_DOWNLOADED);
                }
                for (int i = 0; i < sending.size(); i++) {
                    sending.get(i).setStatus(MessageStatus.RIGHT_FAILED_TO_SEND);
                }
                for (int i = 0; i < downloadingAssets.size(); i++) {
                    downloadingAssets.get(i).setBinaryState(BinaryState.NOT_DOWNLOADED);
                }
                realm.commitTransaction();
            }
        } finally { closeRealm(realm); }
    }

    public void removeConversationGroupChat(String fid, String gid) {
        Realm realm = getRealm();
        try {
            Log.i("DataAccess", "removeConversationGroupChat fid:" + fid + " gid:" + gid);
            realm.beginTransaction();
            Facett facett = lookupFacett(realm, fid, true);
            RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("gid", gid).equalTo("owner", fid)
                    .findAll();
            if (rooms.size() > 0) {
                ChatRoom room = rooms.first();
                clearChatRoomHistory(realm, room);
                room.setDetails(new RealmList<RawDetail>());
                room.setMembers(new RealmList<Facett>());
                room.setMessages(new RealmList<Message>());
                facett.getChatRooms().remove(room);
            }
            rooms.deleteAllFromRealm();
            Log.i("DataAccess", "remove lists linked");
            realm.commitTransaction();
        } finally { closeRealm(realm); }

        notifyListeners(EventType.ChatRoomRemoved, fid);
    }

    public String getOldestActiveFacettId() {
        Realm realm = getRealm();
        try {
            RealmResults<Facett> ff = getSelf(realm).getFacetts().where().equalTo("active", true)
                    .findAllSorted("timestamp", Sort.ASCENDING);
            if (ff.size() <= 0) {
                return null;
            }
            return ff.first().getFid();
        } finally {
            realm.close();
        }
    }

    public void updateAllFacettSettings(String value) {
        Realm realm = getRealm();
        try {
            RealmResults<Facett> ff = getSelf(realm).getFacetts().where().not().beginGroup()
                    .equalTo("active", false).equalTo("hidden", false).endGroup()
                    .findAll();
            for (int i = 0; i < ff.size(); i++) {
                updateFacettSetting(ff.get(i).getFid(), value);
            }
        } finally {
            realm.close();
        }
    }

    public void removeConversationHistory(String fid, String gid) {
        Realm realm = getRealm();
        try {
            Log.i("DataAccess", "removeConversationHistory fid:" + fid + " gid:" + gid);
            realm.beginTransaction();
            RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("gid", gid).equalTo("owner", fid)
                    .findAll();
            if (rooms.size() > 0) {
                Log.i("DataAccess", "chatRoom exists");
                clearChatRoomHistory(realm, rooms.first());
            }
            realm.commitTransaction();
        } finally { closeRealm(realm); }

        notifyListeners(EventType.ChatRoomRemoved, fid);
    }

    public void markMessagesRead(String fid, String gid, String markedId) {
        List<String> editedGids = null;
        Realm realm = getRealm();
        try {
            RealmResults<Message> messages = realm.where(Message.class).equalTo("markedId", markedId)
                    .equalTo("read", false).findAllSorted("timestamp", Sort.DESCENDING);
            if (messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    Message message = messages.get(i);
                    ChatRoom room = realm.where(ChatRoom.class).equalTo("messages.mid", message.getMid()).findFirst();
                    if (room.getGid().equals(gid) && (!room.isGroupChat() || room.isGroupChat() && room.getOwner().equals(fid))) {
                        realm.beginTransaction();
                        message.setRead(true);
                        realm.commitTransaction();
                    }
                    RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class)
                            .equalTo("messages.mid", message.getMid()).findAll();
                    if (rooms.size() > 0) {
                        for (int ri = 0; ri < rooms.size(); ri++) {
                            if (editedGids == null) {
                                editedGids = new ArrayList<>();
                            }
                            editedGids.add(rooms.get(ri).getGid());
                        }
                    }
                }
            }
        } finally { closeRealm(realm); }

        if (editedGids != null) {
            notifyListeners(EventType.MessageEdited, editedGids.toArray(new String[0]));
        }
    }

    public void removeActiveFacett(String fid) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett facett = getFacett(realm, fid);
            RealmList<ChatRoom> chatRooms = facett.getChatRooms();
            realm.where(BinaryAsset.class);
            RealmQuery<RawDetail> detailQuery = realm.where(RawDetail.class);
            boolean hasDetailCondition = false;
            realm.where(Message.class);
            RealmQuery<ChatRoom> roomQuery = realm.where(ChatRoom.class);
            boolean hasRoomCondition = false;
            // Collect the details and rooms of the facett so they can be deleted in one go
            for (int i = 0; i < chatRooms.size(); i++) {
                ChatRoom room = chatRooms.get(i);
                clearChatRoomHistory(realm, room);
                for (int di = 0; di < room.getDetails().size(); di++) {
                    RawDetail detail = room.getDetails().get(di);
                    if (!hasDetailCondition) {
                        detailQuery.equalTo("rid", detail.getRid());
                        hasDetailCondition = true;
                    } else {
                        detailQuery.or().equalTo("rid", detail.getRid());
                    }
                }
                if (!hasRoomCondition) {
                    roomQuery.beginGroup();
                    roomQuery.equalTo("gid", room.getGid());
                    roomQuery.equalTo("owner", room.getOwner());
                    roomQuery.endGroup();
                    hasRoomCondition = true;
                } else {
                    roomQuery.or();
                    roomQuery.beginGroup();
                    roomQuery.equalTo("gid", room.getGid());
                    roomQuery.equalTo("owner", room.getOwner());
                    roomQuery.endGroup();
                }
            }
            getSelf(realm).getFacetts().remove(facett);
            facett.setActive(false);
            facett.setNewContactQueries(new RealmList<FacettQuery>());
            facett.setContacts(new RealmList<Facett>());
            facett.setChatRooms(new RealmList<ChatRoom>());
            facett.setLiveChats(new RealmList<ChatRoom>());
            if (hasRoomCondition) {
                roomQuery.findAll().deleteAllFromRealm();
            }
            if (hasDetailCondition) {
                detailQuery.findAll().deleteAllFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            Log.e("DataAccess", "" + e.getMessage());
        } finally { closeRealm(realm); }

        notifyListeners(EventType.ActiveFacettRemoved);
    }
}
