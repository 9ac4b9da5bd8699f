package com.fenvetia.facetts.controller;

import android.content.Context;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.handlers.ServerMessage;
import com.fenvetia.facetts.controller.tasks.FriendingListTask;
import com.fenvetia.facetts.controller.tasks.GroupChatListTask;
import com.fenvetia.facetts.model.AsyncTaskParam;
import com.fenvetia.facetts.model.AsyncTaskRecord;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.util.LinkTextCipher;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a simple interface to the local Facetts Realm database.
 */
public class RealmDataController {
    private static SecureRandom random = new SecureRandom();
    protected final int maxRetries;
    String logTag;
    protected LinkTextCipher session;
    protected Context context;
    protected RealmConfiguration realmConfiguration;

    /**
     * Updates the member, kif and message counts of the chat rooms listed
     * in the array.
     *
     * @param responses one statistics object per chat room
     * @throws JSONException if the JSON is invalid.
     */
    public void updateGroupStats(JSONArray responses) throws JSONException {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();

            for (int i = 0; i < responses.length(); i++) {
                JSONObject response = responses.getJSONObject(i);
                ChatRoom chatRoom = null;

                // Each object names its chat room by the "cid" key, the other
                // keys hold the current statistics for that chat room
                if (response.has("cid")) {
                    String gid = response.getString("cid");
                    RealmResults<ChatRoom> rs =
                            realm.where(ChatRoom.class)
                                    .equalTo("gid", gid).findAll();
                    if (rs.size() > 0) {
                        chatRoom = rs.first();
                    }
                }

                if (chatRoom != null) {
                    // The statistics are key-value pairs for each
                    Iterator<String> it = response.keys();
                    while (it.hasNext()) {
                        switch (it.next()) {
                            case "nbu":
                                if (chatRoom.getNbrMembers()
                                        != response.getInt("nbu")) {
                                    chatRoom.setNbrMembers(
                                            response.getInt("nbu"));
                                }
                                break;
                            case "nbm":
                                if (chatRoom.getNbrMessages()
                                        != response.getInt("nbm")) {
                                    chatRoom.setNbrMessages(
                                            response.getInt("nbm"));
                                }
                                break;
                            case "nbKif":
                                if (chatRoom.getNbrKif()
                                        != response.getInt("nbKif")) {
                                    chatRoom.setNbrKif(
                                            response.getInt("nbKif"));
                                }
                                break;
                        }
                    }
                }
            }

            realm.commitTransaction();
            notifyListeners(EventType.LiveStatusChanged);
        } finally {
            closeRealm(realm);
        }
    }

    /**
     * When a set of active Facetts has been received from the server, this is
     * called to convert the set of IDs into Facett entities, and link them up
     * with an account.  The set is sorted into active Facetts and prealloc
     * Facetts.
     * <p>
     * New friends are checked for additional information.
     *
     * @param groups the Facett lists from the server
     * @throws JSONException if the server results are incorrect.
     */
    public void updateActiveFacetts(JSONObject groups) throws JSONException {

        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            UserAccount self = getSelf(realm);
            if (self != null) {

                //First, create lists of existing active facetts in the database
                RealmResults<Facett> facetts = self.getFacetts().where()
                        .equalTo("active", true).findAll();
                List<String> dbActiveFacetts = new ArrayList<>();
                for (int i = 0; i < facetts.size(); i++) {
                    Facett f = facetts.get(i);
                    dbActiveFacetts.add(f.getFid());
                }

                RealmResults<Facett> allfacetts = self.getFacetts().where()
                        .equalTo("active", false).findAll();
                List<String> dbInActiveFacetts = new ArrayList<>();
                for (int i = 0; i < allfacetts.size(); i++) {
                    Facett f = allfacetts.get(i);
                    if (!f.isHidden()) {
                        dbInActiveFacetts.add(f.getFid());
                    }
                }

                // Next, parse the server data for updates to the 'groups'
                //
                List<String> dataBraidFacetts = new ArrayList<>();
                List<String> dataBraidPreallocFacetts = new ArrayList<>();
                List<String> strangers = new ArrayList<>();

                if (groups.has("facetts")) {
                    JSONArray array = groups.getJSONArray("facetts");
                    for (int i = 0; i < array.length(); i++) {
                        String fid = array.getString(i);
                        dataBraidFacetts.add(fid);

                        // Do not add duplicates
                        if (!dbActiveFacetts.contains(fid)) {
                            // Find or create the facett in the database
                            Facett facett = findOrCreateFacett(realm,
                                    fid, true);
                            facett.setActive(true);
                            facett.setHidden(false);

                            if (!self.getFacetts().contains(facett)) {
                                self.getFacetts().add(facett);
                            }
                            strangers.add(fid);
                        }
                    }
                }

                if (groups.has("prealloc")) {
                    JSONArray array = groups.getJSONArray("prealloc");
                    for (int i = 0; i < array.length(); i++) {
                        String fid = array.getString(i);
                        dataBraidPreallocFacetts.add(fid);

                        // Do not add duplicates
                        if (!dbInActiveFacetts.contains(fid)) {
                            // Add this Facett to the database
                            Facett facett = createFacett(realm, fid);
                            facett.setTag("Facetts");
                            self.getFacetts().add(facett);

                        }
                    }
                }

                // Databased active facett is no longer active, so
                // deactivate and hide it
                for (String fid : dbActiveFacetts) {
                    if (!dataBraidFacetts.contains(fid)) {
                        Facett facett = findOrCreateFacett(realm,
                                fid, true);
                        facett.setActive(false);
                        facett.setHidden(true);
                    }
                }

                // Any prealloc Facetts that are not in list from server should
                // be removed from database
                for (String fid : dbInActiveFacetts) {
                    if (!dataBraidPreallocFacetts.contains(fid)) {
                        Facett f1 = getFacett(realm, fid);
                        if (f1 != null) {
                            self.getFacetts().remove(f1);
                            RealmResults<Facett> fs = realm.where(Facett.class)
                                    .equalTo("fid", fid).findAll();
                            fs.deleteAllFromRealm();
                        }
                    }
                }


                realm.commitTransaction();

                // After realm commit, start async tasks for new facetts
                for (String fid : strangers) {
                    List<String> params = new ArrayList<>();
                    params.add(fid);
                    App.getInstance().startAsyncTask(FriendingListTask.class,
                            params);

                    App.getInstance().startAsyncTask(GroupChatListTask.class,
                            params);
                }
            }
        } finally {
            closeRealm(realm);
        }

        notifyListeners(EventType.ActiveFacettCreated);
    }

    /**
     * Searches through the Realm database for an already existing task (with same class name and
     * parameters).
     *
     * @param classname the class name of the task
     * @param params    the parameters of the task, in order
     * @return True if a similar task already exists, or if the search failed
     */
    public boolean isTaskAlreadyExists(String classname, List<String> params) {

        Realm r = getRealm();
        try {
            RealmResults<AsyncTaskRecord> tasks = r.where(AsyncTaskRecord
                    .class).equalTo("asyncTaskClassName", classname).findAll();

            for (AsyncTaskRecord task : tasks) {
                RealmResults<AsyncTaskParam> rs = r.where
                        (AsyncTaskParam.class).equalTo("asyncTaskID",
                        task.getAsyncID()).findAll();
                if (params.size() == rs.size()) {
                    boolean eq = true;
                    for (int i = 0; i < rs.size() && eq; i++) {
                        AsyncTaskParam p = rs.get(i);
                        if (!p.getParam().equals(params.get(i))) {
                            eq = false;
                        }
                    }
                    if (eq) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            Log.e(RealmDataController.class.getSimpleName(),
                    "isTaskAllreadyExists", ex);
            return true;
        } finally {
            r.close();
        }
    }


    /**
     * Update a Facett with the NPID and member count from a JSON response.
     *
     * @param fid       the Facett ID
     * @param data      the JSON data
     * @return true if the response has a newer lastMB or lastPD than the Facett
     * @throws JSONException for a bad JSON response.
     */
    public boolean updateFacettInfo(String fid, JSONObject data)
            throws JSONException {
        boolean changed = false;
        Realm realm = getRealm();

        RealmResults<Facett> rs = realm.where(Facett.class)
                .equalTo("fid", fid).findAll();
        if (rs.size() > 0) {
            Facett facett = rs.first();
            String npid = data.optString("NPID", null);
            boolean hasNPID = npid != null && !npid.equals(facett.getNPID());
            int mbOld = data.optInt("size", -1);
            boolean hasMb = mbOld >= 0 && facett.getMembersNbr() != mbOld;
            if (hasNPID || hasMb) {
                try {
                    realm.beginTransaction();
                    if (npid != null) {
                        facett.setNPID(npid);
                    }
                    if (mbOld >= 0) {
                        facett.setMembersNbr(mbOld);
                    }
                    realm.commitTransaction();
                } finally {
                    closeRealm(realm);
                }
            }
            if (data.has("lastMB") && facett.getLastMB() < data.getLong("lastMB")) {
                changed = true;
            }
            if (data.has("lastPD") && facett.getLastPD() < data.getLong("lastPD")) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Adds a message to the database, as taken from the info in the message
     * passed in.
     *
     * @param serverMessage message object from the server, including the
     *                      payload and timestamp from the server.
     * @return info about the message.  NULL if a failed marked message
     * @throws JSONException for a bad JSON payload
     */
    public MessageAddResult createMessage(ServerMessage serverMessage)
            throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException,
            JSONException {

        JSONObject payload = serverMessage.payload;
        String gid;
        String fid = payload.getString("fid");
        String other = payload.getString("dest");
        String displayName;
        ChatRoom chatRoom;
        String displayText = "";
        MessageAddResult result;
        String[] ids;

        Realm realm = getRealm();
        String internalId = createMessageId();
        try {
            realm.beginTransaction();
            Facett other1 = findOrCreateFacett(realm, fid, true);
            // A collection ID or a group ID names the conversation.  Without
            // either, this is a direct message with the other person.
            if (payload.has("cid")) {
                gid = payload.getString("cid");
                chatRoom = realm.where(ChatRoom.class).equalTo("gid",
                        gid).findFirst();
                displayName = getNameDetailValue(chatRoom);
            } else if (payload.has("gid")) {
                gid = payload.getString("gid");
                chatRoom = findOrCreateChatRoom(realm, other, gid);
                displayName = getNameDetailValue(chatRoom);
            } else {
                chatRoom = getOrCreateChatRoom(realm, other, fid);
                displayName = other1.getDisplayName();
            }

            long timestamp = System.currentTimeMillis();

            if (serverMessage.timestamp > 0) {
                // If there was a server timestamp, use that instead of payload's
                // timestamp
                timestamp = serverMessage.timestamp;
            } else if (payload.has("time")) {
                // Otherwise, take it from the payload
                timestamp = payload.getLong("time");
            }

            if (payload.has("MyEncrMsg")) {
                // Payload is encrypted
                displayText = session.decrypt(payload.getString("MyEncrMsg"));
            } else {
                if (payload.has("MyMsg")) {
                    displayText = payload.getString("MyMsg");
                }
            }

            String mid = "";
            if (payload.has("markedID")) {
                mid = payload.getString("markedID");
            }

            String msgid = serverMessage.msgId;

            // Skip collection messages that are already marked
            if (payload.has("cid")) {
                if (isMessageMarked(mid, timestamp)) {
                    return null;
                }
            }

            Message message = realm.createObject(Message.class, internalId);
            message.setText(displayText);
            message.setSender(other1);

            if (payload.has("cid")) {
                message.setTimestamp(timestamp);
            } else {
                message.setTimestamp(System.currentTimeMillis());
            }
            message.setServerTimestamp(timestamp);
            message.setMarkedId(mid);
            message.setMsgID(msgid);
            message.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);

            // Extract from the payload any information from messaging.
            JSONObject json = null;
            if (payload.has("xBroadcast")) {
                message.setBroadcast(payload.getBoolean("xBroadcast"));
            }

            if (payload.has("rich")) {
                json = payload.getJSONObject("rich");
                if (json.has("sb")
                        && !json.has("stick")) {
                    BinaryAsset binary = realm.createObject(BinaryAsset.class);
                    binary.setBinaryKey(newBinaryKey());
                    binary.setTimestamp(timestamp);
                    binary.setBinaryToken(json.getString("sb"));
                    binary.setBinaryType(BinaryType.AVATAR);
                    message.setBinaryAsset(binary);
                    message.setStatus(MessageStatus.LEFT_NOT_DOWNLOADED);
                } else if (json.has("stick")) {
                    displayText = context.getResources().
                            getString(R.string.sticker_preview_message);
                }

                if (json.has("body")
                        && !json.has("stick")) {
                    displayText = json.getString("body");
                }

                message.setType(MessageType.RICH);
            }

            if (payload.has("ca")) {
                if (json == null) {
                    json = new JSONObject();
                }
                json.put("ca",
                        payload.getJSONArray("ca"));
                if (!payload.has("rich")) {
                    json.put("body", displayText);
                }
                message.setType(MessageType.RICH);
            }

            if (payload.has("score")) {
                json = payload.getJSONObject("score");
                message.setType(MessageType.SCORE);
            }
            message.setJson(json);

            chatRoom.getMessages().add(message);
            chatRoom.setLastMessageTimestamp(timestamp);

            realm.commitTransaction();

            // Prepare return data
            ids = new String[] {other, chatRoom.getGid()};
            result = new MessageAddResult(this);
            result.gid = chatRoom.getGid();
            result.msgId = internalId;
            result.label = displayName;
            result.preview = displayText;
            result.senderName = other1.getDisplayName();
        } finally {
            closeRealm(realm);
        }
        if (ids != null) {
            notifyListeners(EventType.NewMessageAdded, ids);
        }
        return result;
    }

    /**
     * Return a new instance of the main Realm database.
     *
     * @return the realm database.
     */
    public Realm getRealm() {
        if (realmConfiguration == null) {
            throw new RuntimeException(" invalid realms init ");
        }
        return Realm.getInstance(realmConfiguration);
    }

    /**
     * This is called when an image is saved from the camera, and is preparing
     * to be uploaded.  Add it to the message view so the user knows it is
     * being worked on.
     *
     * @param fid        the recipient
     * @param gid        the conversation
     * @param assetName  the binary name
     * @return           the message ID of this message (internal use only)
     */
    public String addPictureMessage(String fid, String gid,
                                            String assetName) {
        String msgID;
        String[] result = null;
        Realm realm = getRealm();
        try {
            msgID = createMessageId();
            realm.beginTransaction();
            Facett other = getFacett(realm, fid);
            ChatRoom chatRoom = findChatRoomByGid(realm, gid);
            Message message = realm.createObject(Message.class, msgID);
            message.setSender(other);

            long timestamp = chatRoom.getLastMessageTimestamp() + 10;
            message.setTimestamp(timestamp);
            message.setServerTimestamp(timestamp);
            message.setMarkedId("");
            message.setStatus(MessageStatus.RIGHT_SENDING);
            message.setRead(true);
            BinaryAsset ba = realm.createObject(BinaryAsset.class);
            ba.setBinaryKey(assetName);
            ba.setTimestamp(System.currentTimeMillis());
            ba.setBinaryType(BinaryType.AVATAR);

            message.setBinaryAsset(ba);
            message.setType(MessageType.PICTURE);
            message.setText(context.getResources().getString(R
                    .string.message_picture));

            chatRoom.setCurrentNbrMessages(chatRoom
                    .getCurrentNbrMessages() + 1);

            chatRoom.getMessages().add(message);
            chatRoom.setLastMessageTimestamp(timestamp);
            realm.commitTransaction();
            result = new String[] {fid, chatRoom.getGid()};
        } finally {
            closeRealm(realm);
        }

        if (result != null) {
            notifyListeners(EventType.NewMessageAdded, result);
        }
        return msgID;
    }

    /**
     * This is called when a ChatSnap message is recorded and save locally,
     * and is preparing to be uploaded.  Add it to the message view so the user
     * knows it is being worked on, and that he sent it.
     *
     * @param fid              the recipient
     * @param gid              the conversation
     * @param binaryAssetId    the binary for the preview graphic
     * @param snapBinaryAssetId  the binary for the video
     * @return                 the message ID of this message (internal use
     *                         only)
     */
    public String addSnapSnapMessage(String fid, String gid,
                                             String binaryAssetId,
                                             String snapBinaryAssetId) {
        String msgID;
        String[] result = null;
        Realm realm = getRealm();
        try {
            msgID = createMessageId();
            realm.beginTransaction();
            ChatRoom dm = findChatRoomByGid(realm, gid);
            Facett other = getFacett(realm, fid);
            Message message = realm.createObject(Message.class, msgID);

            long timestamp = dm.getLastMessageTimestamp() + 10;
            message.setTimestamp(timestamp);
            message.setServerTimestamp(timestamp);
            message.setSender(other);
            message.setStatus(MessageStatus.RIGHT_SENDING);
            message.setRead(true);

            // The small thumbnail for the video
            BinaryAsset ba = realm.createObject(BinaryAsset.class);
            ba.setBinaryKey(binaryAssetId);
            ba.setBinaryType(BinaryType.AVATAR);
            message.setBinaryAsset(ba);

            // The video for the main package
            ba = realm.createObject(BinaryAsset.class);
            ba.setBinaryKey(snapBinaryAssetId);
            ba.setBinaryType(BinaryType.VIDEO);
            message.setSnapBinaryAsset(ba);

            message.setType(MessageType.SNAPSNAP);
            String snapSnap = context.getResources().getString(R.string
                    .message_snapsnap);
            message.setText(snapSnap);

            dm.setCurrentNbrMessages(dm.getCurrentNbrMessages() + 1);
            dm.getMessages().add(message);
            dm.setLastMessageTimestamp(timestamp);
            realm.commitTransaction();

            result = new String[] {fid, dm.getGid()};
        } finally {
            closeRealm(realm);
        }

        if (result != null) {
            notifyListeners(EventType.NewMessageAdded, result);
        }
        return msgID;
    }

    /**
     * Add a member to a chat room.  The transaction is cancelled if anything
     * fails.
     *
     * @param realm     Realm database
     * @param gid       the group chat room
     * @param fid       the member id
     */
    public void addGroupMember(Realm realm, String gid, String fid) {
        try {
            realm.beginTransaction();
            ChatRoom group = realm.where(ChatRoom.class)
                    .equalTo("gid", gid).findFirst();
            Facett facett = getFacett(realm, fid);
            group.getMembers().add(facett);
            realm.commitTransaction();
        } catch (Throwable ex) {
            realm.cancelTransaction();
            throw ex;
        }
    }

    /**
     * This is called when binary data is received, to update the view with
     * how much has been received.  Only a changed value is stored.
     *
     * @param messageId the message ID
     * @param progress  amount from 0 to 100%, continuous.
     */
    public void setMessageProgress(String messageId, int progress) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Message> results = realm.where(Message.class)
                    .equalTo("mid", messageId).findAll();
            if (results != null) {
                Message m = results.first();
                if (progress != m.getProgressLoading()) {
                    m.setProgressLoading(progress);
                    realm.commitTransaction();
                }
            }
        } finally {
            closeRealm(realm);
        }
    }

    /**
     * Removes the cached icon of a group chat, if it is the given asset.
     *
     * @param assetName the asset ID
     * @param gid       the group chat GID
     */
    public void removeGroupBinaryAsset(String assetName, String gid) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<ChatRoom> results = realm.where(ChatRoom.class)
                    .equalTo("gid", gid)
                    .equalTo("binaryAsset.binaryKey",
                            assetName).findAll();
            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    ChatRoom chatRoom = results.get(i);
                    BinaryAsset asset = chatRoom.getBinaryAsset();
                    chatRoom.setBinaryAsset(null);
                    asset.deleteFromRealm();
                }
                realm.commitTransaction();
            }
        } finally {
            closeRealm(realm);
        }
    }

    /**
     * Sets whether the stranger may be a friend at any time.
     *
     * @param fid   the Facett ID
     * @param value the new auto friend setting
     */
    public void setFacettAutoFriend(String fid, boolean value) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett facett = getFacett(realm, fid);
            facett.setAutoFriend(value);
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
    }

    /**
     * Search the Realm database for a Facett with a display name.
     *
     * @param fid   the Facett ID token from the database.
     * @return true if the user exists, false if not or on any error
     */
    public boolean userExists(String fid) {
        Realm realm = getRealm();
        try {
            RealmResults<Facett> results =
                    realm.where(Facett.class).equalTo("fid", fid)
                            .findAll();
            if (results.size() > 0) {
                Facett facett = results.first();
                String name = facett.getDisplayName();
                return name.length() > 0;
            }
            return false;
        } catch (Throwable ex) {
            Log.e(logTag + " - userExists", "" + ex.getMessage(), ex);
            return false;
        } finally {
            realm.close();
        }
    }

    /**
     * Adds a message to the database & point to the picture to be uploaded to
     * the server.  The message is set aside so the UI can show the photo while
     * it is being uploaded.
     *
     * @param fid        the recipient
     * @param gid        the conversation
     * @param assetName  the binary name
     * @return           the message ID of this message (internal use only)
     */
    public String addPictureMessageForUser(String fid, String gid,
                                       String assetName) {
        String msgID;

        Realm realm = getRealm();
        String[] result = null;
        try {
            realm.beginTransaction();
            Facett other = getFacett(realm, fid);
            ChatRoom dm = findOrCreateChatRoom(realm, fid, gid);
            Message message = realm.createObject(Message.class,
                    msgID = createMessageId());
            message.setSender(other);
            message.setTimestamp(System.currentTimeMillis());
            message.setServerTimestamp(System.currentTimeMillis());
            message.setMarkedId("");
            message.setStatus(MessageStatus.RIGHT_SENDING);
            BinaryAsset ba = realm.createObject(BinaryAsset.class);
            ba.setBinaryKey(assetName);
            ba.setTimestamp(System.currentTimeMillis());
            ba.setBinaryType(BinaryType.AVATAR);

            message.setBinaryAsset(ba);
            message.setType(MessageType.PICTURE);
            message.setText(context.getResources().getString(R.string
                    .message_picture));
            message.setRead(true);
            dm.getMessages().add(message);
            dm.setLastMessageTimestamp(System.currentTimeMillis());
            realm.commitTransaction();
            result = new String[] {fid, dm.getGid()};
        } finally {
            closeRealm(realm);
        }

        if (result != null) {
            notifyListeners(EventType.NewMessageAdded, result);
        }
        return msgID;
    }

    /**
     * Adds a message to the database & point to the ChatSnap to be uploaded to
     * the server.
     * <p>
     * Note that the binaryAssetId is the binary of the snap preview picture,
     * and may be null.  The snapBinaryAssetId is the video.
     *
     * @param fid               the recipient
     * @param gid               the conversation
     * @param binaryAssetId     the binary for the preview image
     * @param snapBinaryAssetId the binary for the ChatSnap video
     * @return the message ID of this message (internal use only)
     */
    public String addSnapMessage(String fid, String gid,
                                 String binaryAssetId,
                                 String snapBinaryAssetId) {
        String msgID;

        Realm realm = getRealm();
        String[] result = null;
        try {
            msgID = createMessageId();
            realm.beginTransaction();
            ChatRoom dm = findOrCreateChatRoom(realm, fid, gid);
            Facett other = getFacett(realm, fid);
            Message message = realm.createObject(Message.class, msgID);
            long timestamp = System.currentTimeMillis();
            message.setTimestamp(timestamp);
            message.setServerTimestamp(timestamp);
            message.setSender(other);
            message.setStatus(MessageStatus.RIGHT_SENDING);
            message.setMarkedId("");
            message.setRead(true);

            if (binaryAssetId != null) {
                BinaryAsset ba = realm.createObject(BinaryAsset.class);
                ba.setBinaryKey(binaryAssetId);
                ba.setBinaryType(BinaryType.AVATAR);
                message.setBinaryAsset(ba);
            }

            BinaryAsset ba2 = realm.createObject(BinaryAsset.class);
            ba2.setBinaryKey(snapBinaryAssetId);
            ba2.setBinaryType(BinaryType.VIDEO);

            message.setSnapBinaryAsset(ba2);
            message.setType(MessageType.SNAPSNAP);
            message.setText(context.getResources().getString(R.string
                    .message_snapsnap));

            dm.getMessages().add(message);
            dm.setLastMessageTimestamp(timestamp);
            realm.commitTransaction();
            result = new String[] {fid, dm.getGid()};
        } finally {
            closeRealm(realm);
        }

        if (result != null) {
            notifyListeners(EventType.NewMessageAdded, result);
        }
        return msgID;
    }

}
