package com.fenvetia.facetts.controller;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.controller.tasks.NearbyHitsTask;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.FacettQuery;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.RawDetail;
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

    String logTag;
    protected RealmConfiguration realmConfiguration;
    protected final int maxRetries;
    protected LinkTextCipher session;

    private static SecureRandom random = new SecureRandom();

    public void setMessageResponse(String mid, String responseFid, int response) throws JSONException {
        List<String> updated = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Message> messages = realm.where(Message.class).equalTo("mid", mid).findAll();
            for ( int i = 0; i < messages.size(); i++){
                Message message = messages.get(i);
                JSONArray array = message.getfuckingJsonForShifumi();
                JSONArray copy = new JSONArray();
                for ( int j = 0; j < array.length(); j++){
                    JSONObject object = array.getJSONObject(j);
                    if ( object.getString("fid").equals(responseFid)){
                        JSONObject replacedObject = new JSONObject();
                        replacedObject.put("fid", object.getString("fid"));
                        replacedObject.put("response", response);
                        copy.put(replacedObject);
                    }
                    else{
                        JSONObject copyObject = new JSONObject(object.toString());
                        copy.put(copyObject);
                    }
                }
                message.setFuckingJsonForShifumi(copy);

                RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("messages.mid", mid).findAll();
                if ( chatRooms.size() > 0) {
                    for (int k = 0; k < chatRooms.size(); k++) {
                        if (updated == null) {
                            updated = new ArrayList<>();
                        }
                        updated.add(chatRooms.get(k).getGid());
                    }
                }
            }
            realm.commitTransaction();
        }finally{
            closeRealm(realm);
        }

        if ( updated != null){
            notifyListeners(ControllerEvent.MessageEdited, updated.toArray(new String[0]));
        }
    }

    public void updateCrossedTimestamp(String fid, String ownerFid, long timestamp, String gpsPosition){
        Realm realm = getRealm();
        try {
            Facett facett = getForcedFacett(realm, fid, ownerFid, gpsPosition);
            // 20 minutes since the last crossing
            if ( timestamp - facett.getCrossedTimestamp() > 1200000L){
                List params = new ArrayList();
                params.add(fid);
                params.add(Long.toString(timestamp));
                params.add(ownerFid);
                params.add(gpsPosition);
                FlowController.getInstance().startForcedTask(NearbyHitsTask.class.getName(), params);
            }
            realm.beginTransaction();
            facett.setCrossedTimestamp(timestamp);
            realm.commitTransaction();
        } finally{
            closeRealm(realm);
        }
    }

    public void createChatRoom(String fid, String orgFid, long timestamp, boolean editable) {
        String[] updated = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            long count = realm.where(ChatRoom.class).equalTo("gid",orgFid).equalTo("owner", fid).count();
            if ( count == 0) { // Otherwise, it already exists
                Facett facett = getFacett(realm, fid);
                ChatRoom newChatRoom = realm.createObject(ChatRoom.class);
                newChatRoom.setGid(orgFid);
                newChatRoom.setIsGroupChat(true);
                newChatRoom.setTimestamp(timestamp);
                newChatRoom.setLastMessageTimestamp(timestamp);
                newChatRoom.setDetails(new RealmList<RawDetail>());
                newChatRoom.setMembers(new RealmList<Facett>());
                newChatRoom.setEditable(editable);
                newChatRoom.setOwner(fid);
                facett.getChatRooms().add(newChatRoom);
                realm.commitTransaction();

                updated = new String[2];
                updated[0] = fid;
                updated[1] = orgFid;
            }
        }
        finally{
            closeRealm(realm);
        }
        if ( updated != null)
            notifyListeners(ControllerEvent.ChatRoomCreated, updated);
    }

    public void updateMessageBinaryKey(String mid, String binaryKey, BinaryType binaryType){
        List<String> ids = null;
        Realm realm = getRealm();
        try {
            RealmResults<Message> messages = realm.where(Message.class).equalTo("mid", mid).findAll();
            if ( messages.size() > 0) {
                Message message = messages.first();
                if ( binaryType.equals(BinaryType.AVATAR)) {
                    realm.beginTransaction();
                    message.getBinaryAsset().setBinaryKey(binaryKey);
                    realm.commitTransaction();
                }
                else if ( binaryType.equals(BinaryType.VIDEO)) {
                    realm.beginTransaction();
                    message.getSnapBinaryAsset().setBinaryKey(binaryKey);
                    realm.commitTransaction();
                }
                RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("messages.mid", mid).findAll();
                if ( chatRooms.size() > 0){
                    ids = new ArrayList<>();
                    for ( int i = 0; i < chatRooms.size(); i++){
                        ids.add(chatRooms.get(i).getGid());
                    }
                }
            }
        } finally{
            closeRealm(realm);
        }
        if ( ids != null)
            notifyListeners(ControllerEvent.MessageEdited, ids.toArray(new String[0]));
    }

    public void updateFacettFriendingStatus(String userFid, String newContactFid, ContactRequestStatus status) {
        String[] updated = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett userFacett = getFacett(realm, userFid);
            RealmResults<FacettQuery> queries = userFacett.getNewContactQueries().where().equalTo("facett.fid", newContactFid).findAll();
            if ( queries.size() > 0) {
                queries.get(0).setStatus(status.toString());
                realm.commitTransaction();

                updated = new String[2];
                updated[0] = userFid;
                updated[1] = newContactFid;
            }
        }
        finally{
            closeRealm(realm);
        }
        if ( updated != null)
            notifyListeners(ControllerEvent.FacettFriendingUpdated, updated);
    }

    public void updateMessageTimestamps(String orgFid, String mid, Long timestamp){
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", orgFid).findAll();
            for (int i = 0; i < chatRooms.size(); i++) {
                ChatRoom chatRoom = chatRooms.get(i);
                RealmResults<Message> messages = realm.where(Message.class).equalTo("markedId", mid).findAllSorted("timestamp", Sort.DESCENDING);
                if ( messages.size() > 0) {
                    messages.first().setTimestamp(timestamp);
                    messages.first().setServerTimestamp(timestamp);
                    if ( chatRoom.getLastMessageTimestamp() < timestamp){
                        chatRoom.setLastMessageTimestamp(timestamp);
                    }
                }
            }
            realm.commitTransaction();
        } finally{
            closeRealm(realm);
        }
    }

    public void updateBinaryState(String fid, String binaryKey, String binaryToken){
        String[] updated = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmQuery<BinaryAsset> query = realm.where(BinaryAsset.class);
            query.equalTo("binaryKey", binaryKey);
            BinaryAsset asset = query.findFirst();
            asset.setBinaryToken(binaryToken);
            asset.setBinaryState(BinaryState.OK);
            realm.commitTransaction();

            updated = new String[1];
            updated[0] = fid;
        }
        finally{
            closeRealm(realm);
        }
        if (updated != null) {
            notifyListeners(ControllerEvent.FacettUpdated, updated);
        }
    }

    public void markMessageDelivered(String fid, String orgFid, String markedId, String from){
        List<String> updated = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Message> messages = realm.where(Message.class).equalTo("markedId", markedId).findAll();
            if ( messages.size() == 0){
                Log.e(logTag, "updateMessageStatus - A problem occured, a wrong message " + markedId + " appears");
            }
            else {
                Facett f = findOrCreateFacett(realm, from, true);
                if (f == null) {
                    Log.e(logTag, "updateMessageStatus - A problem occured, null for " + from);
                }
                for (int i = 0; f != null && i < messages.size(); i++) {
                    Message message = messages.get(i);
                    RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("messages.mid", message.getMid()).findAll();
                    for (int j = 0; j < chatRooms.size(); j++) {
                        ChatRoom chatRoom = chatRooms.get(j);
                        if ((chatRoom.isOfficial() ||
                            ((chatRoom.getGid().equals(orgFid)) &&
                            (!chatRoom.isGroupChat() ||
                                    (chatRoom.isGroupChat() && chatRoom.getOwner().equals(fid))))) &&
                                (!message.getMember_delivered().contains(f) && !message.getMember_readed().contains(f))) {
                            message.getMember_delivered().add(f);
                        }

                        if (updated == null) {
                            updated = new ArrayList<>();
                        }
                        if (!updated.contains(chatRoom.getGid())) {
                            updated.add(chatRoom.getGid());
                        }
                    }
                }
                realm.commitTransaction();
            }
        }
        finally{
            closeRealm(realm);
        }
        if ( updated != null)
            notifyListeners(ControllerEvent.MessageEdited, updated.toArray(new String[0]));
    }

    public void removeGroupMember(String fidOwner, String fidRemoved, String orgFid, boolean isClosing) {
        String[] updated = null;
        String[] updatedGroup = null;
        Realm realm = getRealm();
        try {
            String mid = createMessageId();
            long timestampAfterTalk = System.currentTimeMillis();
            realm.beginTransaction();
            ChatRoom chatRoom = findOrCreateChatRoom(realm, fidOwner, orgFid);
            Facett removedFacett = getFacett(realm, fidRemoved);
            chatRoom.getMembers().remove(removedFacett);

            if ( fidOwner.equals(fidRemoved)){
                Message newMessage = realm.createObject(Message.class,mid);
                if ( isClosing){
                    newMessage.setText(FlowController.getInstance().getResourceString(R.string.group_closed));
                }
                else {
                    newMessage.setText(FlowController.getInstance().getResourceString(R.string.group_you_removed));
                }
                newMessage.setTimestamp(timestampAfterTalk);
                newMessage.setServerTimestamp(timestampAfterTalk);
                newMessage.setRead(true);
                newMessage.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                newMessage.setType(MessageType.WARNING);
                chatRoom.getMessages().add(newMessage);

                updated = new String[2];
                updated[0] = fidOwner;
                updated[1] = chatRoom.getGid();
            }

            updatedGroup = new String[1];
            updatedGroup[0] = orgFid;

            realm.commitTransaction();

        }
        finally{
            closeRealm(realm);
        }

        if ( updated != null)
            notifyListeners(ControllerEvent.NewMessageAdded, updated);
        if ( updatedGroup != null)
            notifyListeners(ControllerEvent.GroupMemberUpdated, updatedGroup);
    }

    public void activateFacett(String fid, String description, String location, boolean autoContactRequests, boolean searchable, String displayName, boolean firstTime){
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmQuery<Facett> query = realm.where(Facett.class);
            query.equalTo("fid", fid);
            Facett facett = query.findFirst();
            facett.setActive(true);
            facett.setTimestamp(System.currentTimeMillis());
            facett.setDisplayName(displayName);
            RawDetail raw = createDetail(realm, fid, "description", description);
            raw.setLargeText(true);
            facett.getDetails().add(raw);
            RawDetail raw2 = createDetail(realm, fid, "title", location);
            facett.getDetails().add(raw2);

            facett.setDiscoveryBySearch(autoContactRequests);
            facett.setAutoFriend(searchable);
            if ( !firstTime){
                RealmResults<Facett> activeFacetts = realm.where(Facett.class).equalTo("active", true).equalTo("network", false).notEqualTo("fid", fid).findAll();
                if (activeFacetts.size() > 0){
                    RealmResults<ChatRoom> _liveChats = activeFacetts.first().getLiveChats().where().equalTo("promoted", true).findAll();
                    for ( int i = 0; i < _liveChats.size(); i++){
                        ChatRoom liveChat = _liveChats.get(i);
                        facett.getLiveChats().add(liveChat);
                    }
                }
            }
            realm.commitTransaction();
        } finally{
            closeRealm(realm);
        }
        notifyListeners(ControllerEvent.ActiveFacettCreated, fid);
    }


    public void upsertLiveChat(String fid, String gid, JSONObject details) throws JSONException {
        boolean isNewLive = false;
        boolean modified = false;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            long count = realm.where(ChatRoom.class).equalTo("gid", gid).count();
            if ( count == 0) {
                String owner = null;
                if ( details.has("owner")) {
                    owner = details.getString("owner");
                }
                ChatRoom newChatRoom = realm.createObject(ChatRoom.class);
                newChatRoom.setGid(gid);
                newChatRoom.setIsLiveChat(true);
                newChatRoom.setTimestamp(System.currentTimeMillis());
                newChatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                newChatRoom.setDetails(new RealmList<RawDetail>());
                newChatRoom.setMembers(new RealmList<Facett>());
                newChatRoom.setEditable(false);
                if ( owner != null){
                    newChatRoom.setOwner(owner);
                }
                isNewLive = true;
                modified = true;
            }
            RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid",gid).findAll();
            for ( int i = 0; i < chatRooms.size(); i++) {
                ChatRoom chatRoom = chatRooms.get(i);

                if (details.has("promoted") && details.optBoolean("promoted", false)) {
                    if (addChatRoomToLiveChats(realm, chatRoom))
                        modified = true;
                } else {
                    Facett facett = getFacett(realm, fid);
                    if (!facett.getLiveChats().contains(chatRoom)) {
                        facett.getLiveChats().add(chatRoom);
                        modified = true;
                    }
                }

                if ( details.has("details")) {
                    JSONObject jsonDetails = details.getJSONObject("details");
                    Iterator<String> keys = jsonDetails.keys();
                    while ( keys.hasNext()){
                        String key = keys.next();
                        switch (key) {
                            case "avatarBinaryToken":
                                BinaryAsset asset = chatRoom.getBinaryAsset();
                                boolean update = false;
                                if (asset == null) {
                                    update = true;
                                } else {
                                    String currentToken = asset.getBinaryToken();
                                    if (currentToken == null || !currentToken.equals(jsonDetails.getString("avatarBinaryToken"))) {
                                        update = true;
                                    }
                                }

                                if (update) {
                                    Log.i("DataAccess", "avatarBinaryToken = " + jsonDetails.getString("avatarBinaryToken"));

                                    String rndKey = RealmDataController.newBinaryKey();
                                    BinaryAsset newAsset = realm.createObject(BinaryAsset.class);
                                    newAsset.setBinaryKey(rndKey);
                                    newAsset.setBinaryToken(jsonDetails.getString("avatarBinaryToken"));
                                    newAsset.setBinaryType(BinaryType.AVATAR);
                                    newAsset.setTimestamp(System.currentTimeMillis());
                                    chatRoom.setBinaryAsset(newAsset);

                                    if (asset != null) {
                                        asset.deleteFromRealm();
                                    }

                                    modified = true;
                                }
                                break;
                            default:
                                if (chatRoom.getDetails().where().equalTo("name", key).count() == 0) {
                                    RawDetail raw = createDetail(realm, chatRoom.getGid(), key, jsonDetails.getString(key));
                                    chatRoom.getDetails().add(raw);
                                    modified = true;
                                } else {
                                    RawDetail raw = chatRoom.getDetails().where().equalTo("name", key).findFirst();
                                    if (!raw.getValue().equals(jsonDetails.getString(key))) {
                                        modified = true;
                                        raw.setValue(jsonDetails.getString(key));
                                    }
                                }
                                break;
                        }
                    }
                }

                if ( details.has("nbu")) {
                    int nbUser = details.getInt("nbu");
                    if (chatRoom.getNbrMembers() != nbUser) {
                        modified = true;
                        chatRoom.setNbrMembers(nbUser);
                    }
                }
                if ( details.has("nbKif")) {
                    int nbKif = details.getInt("nbKif");
                    if (chatRoom.getNbrKif() != nbKif) {
                        modified = true;
                        chatRoom.setNbrKif(nbKif);
                    }
                }
                if ( details.has("nbm")) {
                    int nbMessages = details.getInt("nbm");
                    if (chatRoom.getNbrMessages() != nbMessages) {
                        modified = true;
                        chatRoom.setNbrMessages(nbMessages);
                    }
                }
                if ( details.has("mode")) {
                    NotifMode notifMode;
                    notifMode = NotifMode.valueOf(details.getString("mode"));
                    if ( chatRoom.getModeNotif() != notifMode){
                        modified = true;
                        chatRoom.setModeNotif(notifMode);
                    }
                }

            }
            if ( modified) {
                realm.commitTransaction();
            }
        }
        finally{
            closeRealm(realm);
        }

        if ( isNewLive){
            notifyListeners(ControllerEvent.LiveCreated);
        }
        else{
            notifyListeners(ControllerEvent.LiveNotifChanged);
        }

    }

    public void createLiveChat(String ownerFid, String fid, JSONObject details, long timestamp, boolean editable) throws JSONException{
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett facett = getFacett(realm, ownerFid);
            ChatRoom newChatRoom = realm.createObject(ChatRoom.class);
            newChatRoom.setGid(fid);
            newChatRoom.setIsLiveChat(true);
            newChatRoom.setTimestamp(timestamp);
            newChatRoom.setLastMessageTimestamp(0);
            newChatRoom.setPaused(false);
            RealmList<RawDetail> ds = new RealmList<>();
            if ( details != null) {
                Iterator<String> iter = details.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    RawDetail rawDetail = createDetail(realm, fid, key, details.getString(key));
                    ds.add(rawDetail);
                }
            }
            newChatRoom.setDetails(ds);
            newChatRoom.setMembers(new RealmList<Facett>());
            newChatRoom.setEditable(editable);
            newChatRoom.setOwner(ownerFid);
            facett.getLiveChats().add(newChatRoom);
            realm.commitTransaction();
        }
        finally{
            closeRealm(realm);
        }
        notifyListeners(ControllerEvent.LiveCreated);
    }




}
