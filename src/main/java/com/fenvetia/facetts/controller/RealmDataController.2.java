package com.fenvetia.facetts.controller;

import android.content.Context;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.controller.handlers.ServerMessage;
import com.fenvetia.facetts.controller.tasks.CommunityUpdateNotifTask;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsForRadarTask;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsTask;
import com.fenvetia.facetts.controller.tasks.NetworkInfoTask;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.model.UserAccount;
import com.fenvetia.facetts.util.LinkTextCipher;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmDataController {

    protected Context context;
    String logTag;
    private String currentUserId;

    private DataHandler dataHandler;
    protected RealmConfiguration realmConfiguration;

    protected final int maxRetries;

    private HashSet pendingIds;


    protected LinkTextCipher session;

    private static SecureRandom random = new SecureRandom();

	//LIVE IGNORE
    public void unignoreFacett(String hisFid) throws JSONException {
        Realm realm = getRealm();
        List<String[]> livesInfo = new ArrayList<String[]>();
        try {
            realm.beginTransaction();
            Facett facett = getFacett(realm,hisFid);
            if(facett !=null && facett.isValid()) {
                if (facett.getLiveChats().where().contains("facettsWhoIgnoreMe", "\"" + hisFid + "\"").count() > 0) {
                    RealmResults liveList = facett.getLiveChats().where().contains("facettsWhoIgnoreMe", "\"" + hisFid + "\"").findAll();
                    for (int i = 0; i < liveList.size(); i++) {
                        ChatRoom liveChat = (ChatRoom) liveList.get(i);
                        JSONArray facettsWhoIgnoreMe = liveChat.getFacettsWhoIgnoreMe();
                        JSONArray newFacettsWhoIgnoreMe = new JSONArray();
                        for (int indexIgnore = 0; indexIgnore < facettsWhoIgnoreMe.length(); indexIgnore++) {
                            if (!facettsWhoIgnoreMe.getString(indexIgnore).equals(hisFid)) {
                                newFacettsWhoIgnoreMe.put(facettsWhoIgnoreMe.getString(indexIgnore));
                            }
                        }
                        liveChat.setFacettsWhoIgnoreMe(newFacettsWhoIgnoreMe);
                        // if Live Notification is enable, then resend it to the server
                        if (liveChat.getModeNotif() != NotifMode.none) {
                            livesInfo.add(new String[]{liveChat.getGid(), liveChat.getModeNotif().toString()});
                        }
                    }
                    realm.commitTransaction();
                }
            }
        } finally {
            closeRealm(realm);
        }
        for (String[] strings: livesInfo){
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(hisFid);
            params.add(strings[0]);
            params.add(strings[1]);
            FlowController.getInstance().startAsyncTask(CommunityUpdateNotifTask.class,params);
        }
        notifyListeners(EventType.LiveIgnoredChanged);
    }

    public UserAccount getSelf(Realm realm) {
        RealmResults<UserAccount> result = realm.where(UserAccount.class).findAll();
        return result.size() >0 ? result.first() : null;
    }


    public ChatRoom getOrCreateChatRoom(Realm realm ,String ownFid, String hisFid) {
        String gid = ownFid+"_"+hisFid;
        RealmResults<ChatRoom> result = realm.where(ChatRoom.class)
                .equalTo("gid", gid)
                .findAll();
        ChatRoom result2;
        boolean isOwnTransaction = !realm.isInTransaction();
        String[] event = null;
        try {
            if (result.size() >= 1) {
                result2 = result.first();
            } else {
                if (isOwnTransaction) {
                    realm.beginTransaction();
                }
                Facett ownFacett = getFacett(realm, ownFid);
                Facett hisFacett = getFacett(realm, hisFid);
                if (ownFacett != null && hisFacett != null) {
                    ChatRoom chatRoom =
                            realm.createObject(ChatRoom.class);

                    chatRoom.setGid(gid);
                    chatRoom.setTimestamp(System.currentTimeMillis());
                    chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                    chatRoom.setOwner(ownFid);
                    RealmList<Facett> tempList = new RealmList<>();
                    tempList.add(hisFacett);
                    tempList.add(ownFacett);
                    chatRoom.setMembers(tempList);
                    ownFacett.getChatRooms().add(chatRoom);

                    event = new String[]{ownFid, gid};

                    if (isOwnTransaction) {
                        realm.commitTransaction();
                    }

                    result2 = chatRoom;
                } else {
                    result2 = null;
                }
            }
        } finally {
            if (isOwnTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            // listeners are notified once the transaction is closed
            if (event != null) {
                notifyListeners(EventType.ChatRoomCreated, event);
            }
        }

        return result2;
    }

    public Facett getFacett(Realm realm, String fid) {
        return findOrCreateFacett(realm,fid,false);
    }

    public Facett getForcedFacett(Realm realm, String pseudo, String fid, String email) {
        Facett facett2 = null;
        if (fid != null && fid.length() != 0) {
            RealmQuery getFacettQuery = realm.where(Facett.class).equalTo("fid", fid);
            if (getFacettQuery.count() > 0) {
                facett2 = (Facett) getFacettQuery.findFirst();
            } else {
                synchronized (this) {
                    getFacettQuery = realm.where(Facett.class).equalTo("fid", fid);
                    if (getFacettQuery.count() > 0) {
                        facett2 = (Facett) getFacettQuery.findFirst();
                    } else {
                        realm.beginTransaction();
                        Log.i(logTag,"getForcedFacett create Facetts:" +pseudo);
                        facett2 = realm.createObject(Facett.class, fid);
                        facett2.setTimestamp(System.currentTimeMillis());
                        facett2.setPseudonym("");
                        realm.commitTransaction();
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add(fid);
                        params.add(pseudo);
                        params.add(email);
                        FlowController.getInstance().startForcedTask(GetFacettDetailsForRadarTask.class.getName(), params);
                    }
                }
            }
        }
        return facett2;
    }

    public Facett getOrCreateFacett(Realm realm, String fid, String values, JSONObject object, JSONObject actionControl) throws JSONException {
        Facett mFacett = getFacett(realm,fid);
        if (mFacett==null) {
            mFacett = createFacettFromJson(realm, fid, values, object, actionControl);
        }
        return mFacett;
    }

    public Facett findOrCreateFacett(Realm realm, String fid, boolean update) {
        Facett getFacett = null;
        if (fid == null) {
        } else if (fid.length() == 0) {
            throw new RuntimeException(" i am fucking empty :" +fid);
        } else {
            RealmQuery getFacettQuery = realm.where(Facett.class).equalTo("fid", fid);
            if (getFacettQuery.count() > 0) {
                getFacett = (Facett) getFacettQuery.findFirst();
                if (getFacett.getDisplayName().length() == 0) {
                    List<String> args = new ArrayList<String>();

                    args.add(fid);

                    Log.i("mamama","getFacett count>0 : " + fid);

                    FlowController.getInstance().startAsyncTask(GetFacettDetailsTask.class, args);

                }
            } else {
                if (update) {
                    boolean isOwnTransaction = !realm.isInTransaction();
                    try {
                        if (isOwnTransaction) {

                            realm.beginTransaction();
                            getFacett = findOrCreateFacett(realm, fid, false);
                            if (getFacett != null) {
                                return getFacett;
                            }
                        }

                        Log.i(logTag,"getFacett create Facetts:" +fid);

                        getFacett = realm.createObject(Facett.class, fid);
                        getFacett.setTimestamp(System.currentTimeMillis());

                        if (isOwnTransaction) {
                            realm.commitTransaction();
                        }

                        List<String> args = new ArrayList<String>();
                        args.add(fid);
                        FlowController.getInstance().startAsyncTask(GetFacettDetailsTask.class, args);


                    } catch (Throwable th) {
                        Log.e(RealmDataController.class.getSimpleName(),"getFacettWithRealm", th);
                        if (isOwnTransaction) {
                            realm.cancelTransaction();
                        }
                        throw th;
                    }
                }
            }
        }

        return getFacett;
    }


    public MessageAddResult addMessageAssetFromServer(ServerMessage msg) throws JSONException {
        JSONObject json = msg.payload;
        MessageAddResult msgAdded = null;
        String[] event = null;
        String fid = json.getString("fid");
        String dest = json.getString("dest");
        Realm realm = getRealm();
        try {
            Facett hisFacett = getFacett(realm,fid);
            boolean isLive = json.has("cid");
            ChatRoom chatRoom;
            String chatName;
            if (isLive) {
                chatRoom = realm.where(ChatRoom.class).equalTo("gid", json.getString("cid")).findFirst();
                chatName = "";
            } else if (json.has("gid")) {
                chatRoom = findOrCreateChatRoom(realm, dest, json.getString("gid"));
                chatName = getNameDetailValue(chatRoom);
            } else {
                chatRoom = getOrCreateChatRoom(realm, dest, fid);
                chatName = hisFacett.getDisplayName();
            }

            long timestamp = msg.timestamp;
            if (json.has("time")) {
                timestamp = json.getLong("time");
            }
            String token = json.optString("binaryToken","");
            String fingerPrint = json.optString("binaryInfo","");

            String encryptBinaryToken = json.optString("encryptedBinaryToken", "");


            String markedID =  json.optString("markedID","");
            String mid = msg.msgId;
            if(!isLive || !isMessageMarked(markedID, timestamp)) {
                Log.i(logTag,"addMessageAssetFromServer from serv start");
                realm.beginTransaction();
                String msgID = createMessageId();
                Message msgObject = realm.createObject(Message.class, msgID);
                msgObject.setSender(hisFacett);
                if (isLive) {
                    msgObject.setTimestamp(timestamp);
                } else {
                    msgObject.setTimestamp(System.currentTimeMillis());
                }
                msgObject.setServerTimestamp(timestamp);
                msgObject.setMarkedId(markedID);
                msgObject.setMsgID(mid);
                if (json.has("xBroadcast")) {
                    msgObject.setBroadcast(json.getBoolean("xBroadcast"));
                }

                BinaryAsset binaryAsset = createBinaryAssetWithKey(realm, BinaryType.AVATAR, newBinaryKey() , timestamp);
                binaryAsset.setBinaryInfo(fingerPrint);
                binaryAsset.setBinaryToken(token);
                binaryAsset.setEncryptBinaryToken(encryptBinaryToken);
                msgObject.setBinaryAsset(binaryAsset);
                msgObject.setStatus(MessageStatus.LEFT_NOT_DOWNLOADED);
                msgObject.setType(MessageType.PICTURE);
                msgObject.setText(context.getResources().getString(R.string.message_picture));
                if (json.has("binaryType") && json.getString("binaryType").equals("Snap")) {
                    String snapEncryptBinaryToken = json.getString("encryptedSnapBinaryToken");
                    String snapFingerPrint = json.getString("snapBinaryInfo");
                    BinaryAsset binarySnapAsset = createBinaryAssetWithKey(realm, BinaryType.VIDEO,newBinaryKey(), timestamp);
                    binarySnapAsset.setBinaryInfo(snapFingerPrint);
                    binarySnapAsset.setEncryptBinaryToken(snapEncryptBinaryToken);
                    msgObject.setSnapBinaryAsset(binarySnapAsset);
                    msgObject.setType(MessageType.SNAPSNAP);
                    msgObject.setText(context.getResources().getString(R.string.message_snapsnap));
                }

                if(json.has("catch_up")) {
                    msgObject.setRead(true);
                }
                chatRoom.getMessages().add(msgObject);
                chatRoom.setLastMessageTimestamp(timestamp);
                realm.commitTransaction();
                msgAdded = new MessageAddResult(this);
                msgAdded.chatRoomGid = chatRoom.getGid();
                msgAdded.messageId = msgID;
                msgAdded.chatName = chatName;
                msgAdded.messageText = msgObject.getText();
                msgAdded.senderName = hisFacett.getDisplayName();
                event = new String[]{dest, chatRoom.getGid()};
            }else{
                msgAdded = null;
            }
        } finally {
            closeRealm(realm);
        }
        if (event != null) {
            notifyListeners(EventType.NewMessageAdded, event);
        }
        return msgAdded;
    }

    public String addShifumiMessage(String fid, int value ,String hisFid) throws JSONException {
        Realm realm = getRealm();
        // listeners are notified out of the transaction.
        String[] event = null;
        String id = null;
        try {
            realm.beginTransaction();
            ChatRoom chatRoom = getOrCreateChatRoom(realm,fid,hisFid);
            Facett hisFacett = getFacett(realm,fid);
            String msgID = createMessageId();
            Message msgObject = realm.createObject(Message.class, msgID);
            msgObject.setType(MessageType.SHIFUMI);
            msgObject.setSender(hisFacett);

            long timestamp = System.currentTimeMillis();
            msgObject.setTimestamp(System.currentTimeMillis());
            msgObject.setServerTimestamp(timestamp);
            msgObject.setText("**shi fu mi**");

            JSONArray messageJson = new JSONArray();;
            JSONObject jsonObjSender = new JSONObject();
            jsonObjSender.put("fid",hisFid);
            jsonObjSender.put("response",-1);
            messageJson.put(jsonObjSender);
            JSONObject jsonObjOwn = new JSONObject();
            jsonObjOwn.put("fid",fid);
            jsonObjOwn.put("response",value);
            messageJson.put(jsonObjOwn);

            msgObject.setFuckingJsonForShifumi(messageJson);

            msgObject.setStatus(MessageStatus.RIGHT_SENDING);
            msgObject.setRead(true);
            chatRoom.getMessages().add(msgObject);
            chatRoom.setLastMessageTimestamp(timestamp);
            realm.commitTransaction();
            id = msgID;
            event = new String[]{fid, chatRoom.getGid()};
        } finally {
            closeRealm(realm);
        }
        if (event != null) {
            notifyListeners(EventType.NewMessageAdded, event);
        }
        return id;
    }

    public String addBinaryAsset(String fid, BinaryType binaryType) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett facett = getFacett(realm, fid);
            BinaryAsset asset = createBinaryAsset(realm, binaryType);
            facett.getBinaryAssets().add(asset);
            realm.commitTransaction();
            return asset.getBinaryKey();
        } finally {
            closeRealm(realm);
        }
    }

    public synchronized String addMessageInChatRoom(String ownFid, String hisFid, String chatRoomGid, JSONObject json) {
        String messageId = null;
        String[] event = null;
        Realm realm = getRealm();
        try {
            ChatRoom chatRoom;
            Log.i(getClass().getSimpleName(), "addMessageInChatRoom start");
            realm.beginTransaction();
            Facett ownFacett = getFacett(realm, ownFid);
            if (hisFid != null) {
                chatRoom =  findOrCreateChatRoom(realm, ownFid, hisFid);
            } else if (chatRoomGid != null) {
                chatRoom = findChatRoomByGid(realm, chatRoomGid);
            } else {
                chatRoom = null;
            }

            if (chatRoom != null) {
                String msgID = createMessageId();
                Message msgObject = realm.createObject(Message.class, msgID);
                msgObject.setSender(ownFacett);
                msgObject.setTimestamp(System.currentTimeMillis());
                msgObject.setServerTimestamp(System.currentTimeMillis());
                msgObject.setStatus(MessageStatus.RIGHT_SENDING);
                msgObject.setType(MessageType.RICH);
                msgObject.setRead(true);
                chatRoom.getMessages().add(msgObject);
                chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                msgObject.setText("Sticker");
                msgObject.setJson(json);
                realm.commitTransaction();
                messageId = msgID;
                Log.i(getClass().getSimpleName(), "addMessageInChatRoom end");
                event = new String[]{ownFid, chatRoom.getGid()};
            }

        } finally {
            closeRealm(realm);
        }
        if (event != null) {
            notifyListeners(EventType.NewMessageAdded, event);
        }
        return messageId;
    }

    public void deleteFile(Context context){
       File file  = new File(context.getFilesDir(), currentUserId);
        file.delete();
    }

    // LISTENERS FOR EVENTS
    private HashMap listeners;

    public void setDataHandler(DataHandler _dataHandler){
        dataHandler = _dataHandler;
    }

    /**
     * Adds the specified listener to this instance's listener collection.
     *
     * @param listener the listener to add
     */
    public void addDataListener(EventType type , FacettEventListener listener) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Log.i("DATA_LISTENER" ,"addDataListener " +type.name() +" method:"+stackTrace[3].getClassName()+" "+stackTrace[3].getMethodName());
        if(!listeners.containsKey(type)){
            ArrayList<FacettEventListener> list = new ArrayList<>();
            list.add(listener);
            listeners.put(type, list );
        }else if(!((List)listeners.get(type)).contains(listener)){
            ((List)listeners.get(type)).add(listener);

        }
    }

    public void syncFacett(String fid) {
        if (!pendingIds.contains(fid)) {


            List<String> args = new ArrayList<String>();
            args.add(fid);

            Log.i("mamama","syncFacettWithServer : " + fid);


            FlowController.getInstance().startAsyncTask(GetFacettDetailsTask.class, args);

            pendingIds.add(fid);
        }
    }

    public void addPosition(String fid,int position) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Service mService = realm.createObject(Service.class);
            mService.setFid(fid);
            mService.setPosition(position);
            realm.commitTransaction();
        }  finally {
            closeRealm(realm);
        }
    }

    public void updateFacettWithJson(String fid,int position ,JSONObject jsonObject ,JSONObject actionControl) throws JSONException {
        Realm realm = getRealm();
        try {
            Facett mFacett = null;
            realm.beginTransaction();
            if (facettExists(realm, fid)) {
                RealmResults<Facett> result = realm.where(Facett.class)
                        .equalTo("fid", fid)
                        .findAll();
                if (result.size() < 1) {
                } else {
                    mFacett = result.first();
                }
            } else {
                mFacett = createFacett(realm, fid);
            }
            updateFacett(realm, mFacett,position, jsonObject,actionControl);
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
    }

    public void updateBinaryState(String token, BinaryState binaryState) {
        List<String> chatRoomGids = null;
        if (token != null) {
            Realm realm = getRealm();
            try {
                realm.beginTransaction();
                RealmResults<BinaryAsset> results = realm.where(BinaryAsset.class).equalTo("binaryToken", token).findAll();
                if (results.size() == 0) {
                    // we don't throw an exception to avoid app crash
                    Log.e(logTag, "updateMessageGifStatus - A problem occured, a wrong message " + token + " appears ");

                } else {
                    for (int i = 0; i < results.size(); i++) {
                        BinaryAsset asset = results.get(i);
                        asset.setBinaryState(binaryState);
                    }
                }
                realm.commitTransaction();

                RealmResults<ChatRoom> chatRoomResults = realm.where(ChatRoom.class)
                        .equalTo("messages.binaryAsset.binaryToken",token)
                        .findAll();
                if (chatRoomResults.size() > 0) {
                    chatRoomGids = new ArrayList<String>();
                    for (int i = 0; i < chatRoomResults.size(); i++) {
                        chatRoomGids.add(chatRoomResults.get(i).getGid());
                    }
                }
            } finally {
                closeRealm(realm);
            }
            if (chatRoomGids != null) {
                notifyListeners(EventType.MessageEdited, (String[]) chatRoomGids.toArray(new String[0]));
            }
            if (binaryState == BinaryState.OK) {
                notifyListeners(EventType.GifDownloaded);
            }
        }
    }

    public void updateMessageStatus(String mid, MessageStatus newStatus) {
        List<String> chatRoomGids = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Message> result = realm.where(Message.class)
                    .equalTo("mid", mid)
                    .findAll();
            if (result.size() == 0) {
                // we don't throw an exception to avoid app crash
                Log.e(logTag, "updateMessageStatus - A problem occured, a wrong message " + mid + " appears ");

            } else {
                Message m = result.first();
                m.setStatus(newStatus);
                if (m.getBinaryAsset() != null && m.getBinaryAsset().getBinaryType() == BinaryType.GIF) {
                    if (m.getBinaryAsset().getBinaryState() == BinaryState.FAILED) {
                        m.getBinaryAsset().setBinaryState(BinaryState.NOT_DOWNLOADED);
                    }
                }
                RealmResults<ChatRoom> chatRoomResults = realm.where(ChatRoom.class)
                        .equalTo("messages.mid",mid)
                        .findAll();
                if (chatRoomResults.size() > 0) {
                    chatRoomGids = new ArrayList<String>();
                    for (int i = 0; i < chatRoomResults.size(); i++) {
                        chatRoomGids.add(chatRoomResults.get(i).getGid());
                    }
                }
            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }

        if (chatRoomGids != null) {
            notifyListeners(EventType.MessageEdited, (String[]) chatRoomGids.toArray(new String[0]));
        }
    }

    public void setLiveNotifMode(String liveGid, NotifMode modeNotif) {
        Realm realm = getRealm();
        try {
            RealmResults<ChatRoom> chatRoomResults = realm.where(ChatRoom.class)
                    .equalTo("gid", liveGid)
                    .findAll();
            for (int i = 0; i < chatRoomResults.size(); i++) {
                ChatRoom chatRoom = chatRoomResults.get(i);
                realm.beginTransaction();
                chatRoom.setModeNotif(modeNotif);
                realm.commitTransaction();
            }
        } finally {
            closeRealm(realm);
        }
        notifyListeners(EventType.LiveNotifChanged, liveGid);
    }


    public void requestNetworkInfo(String fid, String hisFid) {
        List<String> params = new ArrayList<String>();
        params.add(fid);
        params.add(hisFid);
        FlowController.getInstance().startAsyncTask(NetworkInfoTask.class, params);
        pendingIds.add(fid);
    }

}
