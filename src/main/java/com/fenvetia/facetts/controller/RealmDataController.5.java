package com.fenvetia.facetts.controller;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.tasks.GroupChatGetDetailsTask;
import com.fenvetia.facetts.controller.handlers.ServerMessage;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.util.FileNameUtil;
import com.fenvetia.facetts.util.LinkTextCipher;
import com.fenvetia.facetts.util.TokenHasher;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmDataController {

    protected final int maxRetries;
    protected RealmConfiguration realmConfiguration;
    protected Context context;
    protected LinkTextCipher session;

    String logTag;



    /**
     * The Random object used to generate random
     * identifiers and hashs.
     */
    private static SecureRandom random = new SecureRandom();

    private HashMap<EventType, List<FacettEventListener>> listeners;

    /**
     * <p>
     * addMessageFromServer stores a message received from the server
     * in its chat room and returns what is needed to notify the user.
     * </p><p>
     * Returns null when a live message was already marked.
     * </p>
     *
     * @param serverMessage The ChatMessage to add.
     */
    public MessageAddResult addMessageFromServer(ServerMessage serverMessage) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {


        JSONObject json=serverMessage.payload;

        String owner,from,gid="";

        ChatRoom chatRoom;

        from=json.getString("fid");
        owner=json.getString("dest");

        Realm realm = getRealm();
        Log.i("GGGGGGGGGGGGGGGGGGGGG", "addMessageFromServer from serv start");
        String text,idMessage;
        MessageAddResult messageAddResult=null;
        String[] values = null;
        try {
            Facett facett = getFacett(realm, from);
            String name="";
            if (json.has("cid")){
                gid=json.getString("cid");
                chatRoom=realm.where(ChatRoom.class).equalTo("gid",gid).findFirst();
                name=getNameDetailValue(chatRoom);
            }
            else if (json.has("gid")) {
                gid=json.getString("gid");
                chatRoom= findOrCreateChatRoom(realm, owner, gid);
                name=getNameDetailValue(chatRoom);
            }
            else{
                chatRoom= getOrCreateChatRoom(realm, owner, from);
                name=facett.getDisplayName();
            }
            long time=System.currentTimeMillis();
            if (serverMessage.timestamp>0)
                time=serverMessage.timestamp;
            else if (json.has("time"))
                time=json.getLong("time");

            if (json.has("MyEncrMsg")) {
                String bsTxtMsg = json.getString("MyEncrMsg");
                text = session.decrypt(bsTxtMsg);
            } else {
                text = json.getString("MyMsg");

            }
            String markedID=json.optString("markedID","");
            String msgId = serverMessage.msgId;

            // skip live messages that were already marked

            if (json.has("cid") && isMessageMarked(markedID,time))
                return null;


            // check if message is gif
            text=text.trim();
            boolean isGif=false;
            if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()
                    && FileNameUtil.getFileExtension(text).equalsIgnoreCase(".gif")){
                isGif=true;
            }

            realm.beginTransaction();

            idMessage=createMessageId();
            Message message=realm.createObject(Message.class, idMessage);
            message.setText(text);
            message.setSender(facett);
            if (json.has("cid"))
                message.setTimestamp(time);
            else message.setTimestamp(System.currentTimeMillis());
            message.setServerTimestamp(time);
            message.setMarkedId(markedID);
            message.setMsgID(msgId);

            message.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
            message.setType(MessageType.TEXT);

            if (json.has("xBroadcast"))
                message.setBroadcast(json.getBoolean("xBroadcast"));

            if (isGif) {

                String token = TokenHasher.hash(text);
                // check if ever loaded

                if (realm.where(BinaryAsset.class).equalTo("binaryToken",token).count()>0){
                    BinaryAsset gifOlded=realm.where(BinaryAsset.class).equalTo("binaryToken",token).findFirst();
                    BinaryAsset binaryAsset=realm.createObject(BinaryAsset.class);
                    binaryAsset.setBinaryKey(newBinaryKey());
                    binaryAsset.setBinaryToken(token);
                    binaryAsset.setBinaryType(BinaryType.GIF);

                    // keep same state
                    binaryAsset.setBinaryState(gifOlded.getBinaryState());
                    Log.i(logTag," msg  has copied "+token);
                    message.setBinaryAsset(binaryAsset);

                } else {

                    BinaryAsset binaryAsset=realm.createObject(BinaryAsset.class);
                    binaryAsset.setBinaryKey(newBinaryKey());
                    binaryAsset.setBinaryToken(token);
                    binaryAsset.setBinaryType(BinaryType.GIF);
                    binaryAsset.setBinaryState(BinaryState.NOT_DOWNLOADED);
                    message.setBinaryAsset(binaryAsset);
                    Log.i(logTag," msg  has new  "+token);
                }
            }

            chatRoom.getMessages().add(message);
            chatRoom.setLastMessageTimestamp(time);


            realm.commitTransaction();
            values = new String[]{owner, chatRoom.getGid()};
            messageAddResult = new MessageAddResult(this);
            messageAddResult.chatGid= chatRoom.getGid();
            messageAddResult.msgId=idMessage;
            messageAddResult.name=name;
            messageAddResult.text=text;
            messageAddResult.displayName=facett.getDisplayName();


        } finally {
            closeRealm(realm);
        }
        if (values != null) {
            notifyListeners(EventType.NewMessageAdded, values);
        }
        return messageAddResult;
    }

    /**
     * Removes a registered listener.
     *
     * @param eventType  the type of event whose listener
     *                   is being removed.
     * @param listener the listener that is to be removed for
     *                 the specified event type.
     */
    public void removeDataListener(EventType eventType, FacettEventListener listener) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        Log.i("DATA_LISTENER","removeDataListener "+eventType.name() +" method:"+stack[3].getClassName()+" "+stack[3].getMethodName());
        if (this.listeners.containsKey(eventType)) {
            if (this.listeners.get(eventType).contains(listener)) {
                this.listeners.get(eventType).remove(listener);
            }
        }
    }

    /**
     * Deletes a conversation from the database.
     *
     * @param gid  the chat room gid.
     *
     */
    public void deleteConversation(String gid) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();

            ensureApiToken(gid,realm);
            realm.commitTransaction();

        } finally {
            closeRealm(realm);
        }
    }

    public void updatePosition(String fid, int position){
        Realm realm = getRealm();

        try{

            RealmResults<Service> rows = realm.where(Service.class).equalTo("fid",fid).findAll();
            if(rows.size()>0){
                Service service = rows.first();

                realm.beginTransaction();
                service.setPosition(position);
                realm.commitTransaction();
            }
        }
        finally {
            closeRealm(realm);
        }
    }

    public void removeBinaryAsset(String binaryAssetKey, String fid){
        Realm realm = getRealm();
        String[] emitValues=null;
        try {
            realm.beginTransaction();
            Facett facett=getFacett(realm,fid);
            RealmResults<BinaryAsset> binaryAssetRealmResults=facett.getBinaryAssets().where().equalTo("binaryKey",binaryAssetKey).findAll();
            if (binaryAssetRealmResults.size()>0){
                BinaryAsset binaryAsset=binaryAssetRealmResults.first();
                facett.getBinaryAssets().remove(binaryAsset);
                binaryAsset.deleteFromRealm();
                realm.commitTransaction();
                emitValues=new String[]{fid};
            }

        }finally {
            closeRealm(realm);
        }
        if (emitValues!=null)
            notifyListeners(EventType.FacettUpdated, emitValues);

    }

    /**
     * Stores the new kiff count of a message and notifies when it grew.
     */
    public void updateNbrKif(String cid, String markedID, int count){

        Realm realm = getRealm();
        String[] emitValues=null;
        try {
            RealmResults<ChatRoom> roomResults=realm.where(ChatRoom.class).equalTo("gid",cid).findAllSorted("timestamp",Sort.DESCENDING);
            if (roomResults.size()>0){
                ChatRoom chatRoom=roomResults.first();

                RealmResults<Message> rows=chatRoom.getMessages().where().equalTo("markedId", markedID).findAllSorted("timestamp",Sort.DESCENDING);
                if (rows.size()>0) {
                    Message message = rows.first();
                    realm.beginTransaction();
                    int oldNbrKif = message.getNbrKif() >= 0 ? message.getNbrKif() : 0;
                    int nbr = count - oldNbrKif;

                    message.setNbrKif(count);
                    realm.commitTransaction();
                    if (nbr>0)
                        emitValues=new String[]{cid,String.valueOf(nbr)};
                    }
            }

        } finally {
            closeRealm(realm);
        }
        if (emitValues!=null)
            notifyListeners(EventType.kiffAdded, emitValues);
    }

    public void updateMessageStatus(String fid, String destionation,String msgID,String lives){
        Realm realm = getRealm();
        List<String> arrayList=null;
        try {
            realm.beginTransaction();
            RealmResults<Message> messages=realm.where(Message.class).equalTo("markedId",msgID).findAll();
            if (messages.size()==0)
                Log.e(logTag,"updateMessageStatus - A problem occured, a wrong message "+msgID+ " appears");
            else{
                Facett facett=findOrCreateFacett(realm,lives,true);
                if (facett==null)
                    Log.e(logTag,"updateMessageStatus - A problem occured, null for "+lives);
                for (int at=0; facett!=null && at<messages.size();at++) {
                    Message message = messages.get(at);
                    RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("messages.mid", message.getMid()).findAll();
                    for (int x = 0; x < rooms.size(); x++) {
                        ChatRoom room = rooms.get(x);
                        if (room.isOfficial() || (room.getGid().equals(destionation) && (!room.isGroupChat() || (room.isGroupChat() && room.getOwner().equals(fid))))) {
                            if (!message.getMember_readed().contains(facett))
                                message.getMember_readed().add(facett);
                            if (message.getMember_delivered().contains(facett))
                                message.getMember_delivered().remove(facett);

                        }
                        if (arrayList==null)
                            arrayList=new ArrayList<>();
                        if (!arrayList.contains(room.getGid()))
                            arrayList.add(room.getGid());
                    }
                }
                realm.commitTransaction();
            }
        }
        finally {
            closeRealm(realm);

        }
        if (arrayList!=null)
            notifyListeners(EventType.MessageEdited, arrayList.toArray(new String[0]));

    }


    public void updateListPromotedLives(String owner, JSONArray jsonArray){
        Realm realm=getRealm();
        boolean added=false;
        try{

            realm.beginTransaction();

            List<String> newGids=new ArrayList<>();
            List<String> toGet=new ArrayList<>();

            for (int i=0;i<jsonArray.length();i++){
                String sGid=jsonArray.getString(i);
                newGids.add(sGid);
                RealmResults<ChatRoom> chatRooms=realm.where(ChatRoom.class).equalTo("gid",sGid).findAll();
                if (chatRooms.size()>1){
                    boolean isAdded=addChatRoomToLiveChats(realm,chatRooms.first());
                    if (!added && isAdded)
                        added=true;
                }
                else{
                    toGet.add(sGid);
                }

            }
            // look for removed
            RealmResults<Facett> promotedLives=realm.where(Facett.class).equalTo("active",true).equalTo("network",false).findAll();
            for (int i=0;i<promotedLives.size();i++){
                Facett facett=promotedLives.get(i);
                RealmResults<ChatRoom> chatRoomRealmResults=facett.getChatRooms().where().equalTo("promoted",true).findAll();
                for (int c=0; c<chatRoomRealmResults.size();c++){
                    ChatRoom chatRoom=chatRoomRealmResults.get(c);
                    if (!newGids.contains(chatRoom.getGid())){
                        facett.getChatRooms().remove(chatRoom);
                        if (!added)
                            added=true;
                    }
                }
            }
            if (added)
                realm.commitTransaction();
            else
                realm.cancelTransaction();

            for (String cid:toGet){
                requestCommunityDetails(owner,cid,true);
            }

        }
        catch (JSONException e){
            Log.e(getClass().getSimpleName(), "updateListPromotedLives - " + e.getMessage());
        }
        finally {
            closeRealm(realm);
        }

        if (added)
            notifyListeners(EventType.LiveNotifChanged);
    }

    public void updateDiscoveryBySearch (String fidOwner, boolean isSearched){
        Realm realm=getRealm();
        try{
            realm.beginTransaction();
            getFacett(realm, fidOwner).setDiscoveryBySearch(isSearched);
            realm.commitTransaction();

        }
        finally {
            closeRealm(realm);
        }
    }

    /**
     * addContactMessage adds a contact message to the chat room
     * with the sender, which may already exist.
     */
    public String[] addContactMessage(String fidOwner, String from, String fid, long time) throws JSONException {
        Realm realm=getRealm();
        String[] values;
        String[] result;
        try {

            realm.beginTransaction();

            ChatRoom chatRoom=getOrCreateChatRoom(realm,fidOwner,from);

            Facett facett=findOrCreateFacett(realm,from,true);

            getFacett(realm,fidOwner);

            Message message=realm.createObject(Message.class,createMessageId());
            message.setType(MessageType.CONTACT);
            message.setSender(facett);

            long currentTime=System.currentTimeMillis();
            message.setTimestamp(time);
            message.setServerTimestamp(currentTime);

            message.setText(context.getResources().getString(R.string.message_contact));
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("fid",fid);
            message.setJson(jsonObject);

            message.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
            chatRoom.getMessages().add(message);

            chatRoom.setLastMessageTimestamp(currentTime);
            message.setRead(false);


            realm.commitTransaction();

            values = new String[]{fidOwner, chatRoom.getGid()};
            result = new String[]{chatRoom.getGid(), message.getText(), facett.getDisplayName()};
        }
        finally {
            closeRealm(realm);
        }
        if (values != null) {
            notifyListeners(EventType.NewMessageAdded, values);
        }
        return result;

    }

    /**
     * Stores the responses of a shifumi challenge in its messages.
     */
    public String[] updateShifumiResponses(String challengeId, JSONArray responses) throws JSONException {
        Realm realm = getRealm();
        String[] values = null;
        List<String> editedGids = null;
        try {
            realm.beginTransaction();
            RealmResults<Message> messages = realm.where(Message.class).equalTo("challengeId", challengeId).findAll();
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                if (message.getType() == MessageType.SHIFUMI) {
                    JSONArray shifumiJson = new JSONArray();
                    for (int j = 0; j < responses.length(); j++) {
                        JSONObject response = responses.getJSONObject(j);
                        JSONObject entry = new JSONObject();
                        entry.put("fid", response.getString("fid"));
                        entry.put("response",
                                Integer.parseInt(response.getJSONObject("sendMessage").getString("response")));
                        shifumiJson.put(entry);
                    }
                    message.setFuckingJsonForShifumi(shifumiJson);
                    message.setRead(false);
                    RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class)
                            .equalTo("messages.challengeId", challengeId).findAll();
                    if (rooms.size() > 0) {
                        ChatRoom chatRoom = rooms.get(0);
                        String opponentFid = "";
                        String opponentName = "";
                        for (int j = 0; j < chatRoom.getMembers().size(); j++) {
                            Facett member = chatRoom.getMembers().get(j);
                            if (!member.getFid().equals(chatRoom.getOwner())) {
                                opponentFid = member.getFid();
                                opponentName = member.getDisplayName();
                            }
                        }
                        chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                        values = new String[]{chatRoom.getGid(), opponentName, chatRoom.getOwner(), opponentFid};
                        if (editedGids == null) {
                            editedGids = new ArrayList<>();
                        }
                        if (!editedGids.contains(chatRoom.getGid())) {
                            editedGids.add(chatRoom.getGid());
                        }
                    }
                }
            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
        if (editedGids != null) {
            notifyListeners(EventType.MessageEdited, editedGids.toArray(new String[0]));
        }
        notifyListeners(EventType.ShifumiUpdated);
        return values;
    }

    /**
     * Adds a shifumi challenge received from the server, both players
     * starting without a response.
     */
    public String[] addShifumiFromServer(JSONObject json, long serverTime) throws JSONException {
        Realm realm = getRealm();
        String dest;
        String[] result;
        String[] values;
        try {
            String messageId = createMessageId();
            dest = json.getString("dest");
            String from = json.getString("fid");
            realm.beginTransaction();
            ChatRoom chatRoom = getOrCreateChatRoom(realm, dest, from);
            Facett sender = getFacett(realm, from);
            Message message = realm.createObject(Message.class, messageId);
            message.setType(MessageType.SHIFUMI);
            message.setSender(sender);
            message.setTimestamp(System.currentTimeMillis());
            message.setServerTimestamp(serverTime);
            message.setChallengeId(json.getString("challengeID"));
            message.setText("**shi fu mi**");
            message.setMarkedId(json.getString("markedID"));
            JSONArray responses = new JSONArray();
            JSONObject senderResponse = new JSONObject();
            senderResponse.put("fid", from);
            senderResponse.put("response", -1);
            responses.put(senderResponse);
            JSONObject destResponse = new JSONObject();
            destResponse.put("fid", dest);
            destResponse.put("response", -1);
            responses.put(destResponse);
            message.setFuckingJsonForShifumi(responses);
            message.setStatus(MessageStatus.LEFT_NOT_DOWNLOADED);
            message.setRead(false);
            chatRoom.getMessages().add(message);
            chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
            realm.commitTransaction();
            result = new String[]{chatRoom.getGid(), sender.getDisplayName()};
            values = new String[]{dest, chatRoom.getGid()};
        } finally {
            closeRealm(realm);
        }
        if (values != null) {
            notifyListeners(EventType.NewMessageAdded, values);
        }
        notifyListeners(EventType.ShifumiCreated, dest);
        return result;
    }

    public ChatRoom getChatRoom(Realm realm, String gid) {
        RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();
        return rooms.size() == 0 ? null : rooms.first();
    }

    /**
     * Returns the chat room of the owner, creating it and requesting
     * its details when it is unknown.
     */
    public ChatRoom findOrCreateChatRoom(Realm realm, String owner, String gid) {
        RealmQuery<ChatRoom> query = realm.where(ChatRoom.class);
        RealmResults<ChatRoom> rooms = query.equalTo("gid", gid).equalTo("owner", owner).findAll();
        ChatRoom chatRoom;
        if (rooms.size() == 0) {
            createChatRoom(owner, gid, System.currentTimeMillis(), false);
            List<String> params = new ArrayList<>();
            params.add(owner);
            params.add(gid);
            params.add(ChatRoomEvent.CREATION.toString());
            addAsyncTask(GroupChatGetDetailsTask.class.getName(), params);
            RealmResults<ChatRoom> created = query.equalTo("gid", gid).equalTo("owner", owner).findAll();
            chatRoom = created.size() > 0 ? created.first() : null;
        } else {
            chatRoom = rooms.first();
        }
        return chatRoom;
    }

    public LinkTextCipher getClient() {
        return session;
    }

    /**
     * Adds a member to the group chat of the owner with a warning message.
     */
    public void addGroupMember(String owner, String fid, String gid) {
        Realm realm = getRealm();
        String[] values;
        try {
            String messageId = createMessageId();
            realm.beginTransaction();
            RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("gid", gid).equalTo("owner", owner)
                    .findAll();
            Facett facett = getFacett(realm, fid);
            values = null;
            for (int i = 0; i < rooms.size(); i++) {
                ChatRoom chatRoom = rooms.get(i);
                Message message = realm.createObject(Message.class, messageId);
                String memberName = ProfileUtils.getDisplayName(facett);
                message.setText(FlowController.getInstance().getResourceString(R.string.group_member_added).replace("xxx", memberName));
                message.setTimestamp(System.currentTimeMillis());
                message.setServerTimestamp(System.currentTimeMillis());
                message.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                message.setType(MessageType.WARNING);
                chatRoom.getMessages().add(message);
                chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                if (!chatRoom.getMembers().contains(facett)) {
                    chatRoom.getMembers().add(facett);
                }
                values = new String[]{owner, chatRoom.getGid()};
            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
        if (values != null) {
            notifyListeners(EventType.NewMessageAdded, values);
        }
    }
}
