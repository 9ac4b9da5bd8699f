package com.fenvetia.facetts.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Patterns;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.tasks.FriendingListTask;
import com.fenvetia.facetts.controller.tasks.GroupChatListTask;
import com.fenvetia.facetts.controller.tasks.RecoveryFlushTask;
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
import com.fenvetia.facetts.util.FileNameUtil;
import com.fenvetia.facetts.util.LinkTextCipher;
import com.fenvetia.facetts.util.TokenHasher;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmDataController {

    protected RealmConfiguration realmConfiguration;
    protected final int maxRetries;
    protected LinkTextCipher session;
    private static SecureRandom random = new SecureRandom();
    protected Context context;
    private HashSet pendingIds;
    private String currentUserId;
    String logTag;


    public void updatePseudonym(String fid, String pseudo) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmQuery<Facett> query = realm.where(Facett.class);
            query.equalTo("fid", fid);
            Facett c = query.findFirst();
            c.setPseudonym(pseudo);
            realm.commitTransaction();
        }catch(Throwable t) {
            realm.cancelTransaction();
            throw t;

        }finally{
            realm.close();
        }
    }

    public void updateActionTalk(String fid,boolean action){

        Realm realm = getRealm();
        try{
            RealmResults<Service> results = realm.where(Service.class).equalTo("fid",fid).findAll();
            if(results.size()>0){
                Service yo = results.first();
                realm.beginTransaction();
                yo.setActionTalk(action);
                realm.commitTransaction();
            }
        }finally{
            closeRealm(realm);
        }


    }

    public boolean hasAnyUser() {
        boolean returnval = false;

        Realm realm = getRealm();
        try {
            RealmQuery<UserAccount> query = realm.where(UserAccount.class);
            long nbr = query.count();
            if (nbr > 0) {
                returnval = true;
            }
        }catch(Throwable t) {
            Log.e(logTag + " - userExists", t.getMessage() + "", t);
        }finally{
            realm.close();
        }
        return returnval;
    }

    public boolean hasFacett(String fid){
        boolean returnval = false;

        Realm realm = getRealm();
        try {
            RealmQuery<Facett> query = realm.where(Facett.class).equalTo("fid",fid);
            long nbr = query.count();
            if (nbr > 0) {
                returnval = true;
            }
        }catch(Throwable t) {
            Log.e(logTag + " - userExists", t.getMessage() + "", t);
        }finally{
            realm.close();
        }
        return returnval;
    }

    public String addTextMessage(String ownerFid, String gid,String text) {
        String mid = null;
        String sender = null;
        String roomGid = null;
        Realm realm = getRealm();
        try {
            mid = createMessageId();
            realm.beginTransaction();
            Facett contact = getFacett(realm, ownerFid);
            ChatRoom chatRoom = findChatRoomByGid(realm,gid);
            Message message = realm.createObject(Message.class, mid);
            message.setText(text);
            message.setSender(contact);
            long ts = chatRoom.getLastMessageTimestamp() + 10;
            message.setTimestamp(ts);
            message.setServerTimestamp(ts);
            message.setMarkedId("");
            message.setStatus(MessageStatus.RIGHT_SENDING);
            message.setRead(true);
            message.setType(MessageType.TEXT);
            chatRoom.setCurrentNbrMessages(chatRoom.getCurrentNbrMessages()+1);
            chatRoom.getMessages().add(message);
            chatRoom.setLastMessageTimestamp(ts);
            //Check if is an URL
            boolean isURL = true;
            String urlValue = text.trim();
            if (urlValue.contains(" ")) {
                isURL = false;
            }
            if (!Patterns.WEB_URL.matcher(urlValue).matches()) {
                isURL = false;

            }
            if (isURL) {
                String extension = FileNameUtil.getExtension(urlValue);
                if (!extension.equalsIgnoreCase(".gif")) {
                    isURL = false;
                }
            }
            if (isURL) {
                String hash = TokenHasher.hash(text.trim());
                long count = realm.where(BinaryAsset.class).equalTo("binaryToken", hash).count();
                if (count > 0) {
                    BinaryAsset first = realm.where(BinaryAsset.class).equalTo("binaryToken", hash).findFirst();
                    BinaryAsset ass = realm.createObject(BinaryAsset.class);
                    ass.setBinaryKey(newBinaryKey());
                    ass.setBinaryToken(hash);
                    ass.setBinaryType(BinaryType.GIF);
                    ass.setBinaryState(first.getBinaryState());
                    //Use same value
                    message.setBinaryAsset(ass);
                }else {
                    BinaryAsset ass = realm.createObject(BinaryAsset.class);
                    ass.setBinaryKey(newBinaryKey());
                    ass.setBinaryToken(hash);
                    ass.setBinaryType(BinaryType.GIF);
                    ass.setBinaryState(BinaryState.NOT_DOWNLOADED);
                    message.setBinaryAsset(ass);
                }
            }


            realm.commitTransaction();
            sender = ownerFid;
            roomGid = chatRoom.getGid();
        }finally{
            closeRealm(realm);
            realm = null;
        }
        if (sender != null) {
            notifyListeners(ControllerEvent.NewMessageAdded, sender, roomGid);
        }
        return mid;
    }

    public void setChatPaused(String gid,boolean isPaused){
        Realm realm = getRealm();
        try {
            ChatRoom chatRoom = findChatRoomByGid(realm, gid);
            if(chatRoom!=null){
                realm.beginTransaction();
                chatRoom.setPaused(isPaused);
                realm.commitTransaction();
            }
        }finally{
            closeRealm(realm);
            realm = null;
        }
    }

    public boolean hasEnoughInactiveFacetts(){
        boolean has3 = false;
        Realm realm = getRealm();
        try {
            RealmQuery<Facett> query = realm.where(Facett.class)
                    .equalTo("timestamp", 0)
                    .equalTo("active", false)
                    .equalTo("displayName", "")
                    .equalTo("hidden", false);
            int nbrInactive = (int) query.count();
            Log.i(logTag, "hasEnoughtInactiveFacetts nbrInactive=" + nbrInactive);
            if (nbrInactive >= 3) {
                has3 = true;
            }

        }finally{
            realm.close();
        }
        return has3;
    }

    public boolean applySyncPayload(String details) throws JSONException {
        boolean init = false;
        Realm ourRealm = getRealm();
        try {
            ourRealm.beginTransaction();
            JSONObject syncpayload = new JSONObject(details);
            String apiToken = syncpayload.getString("token");
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(FlowController.getInstance().getContext());
            if (syncpayload.has("ack")) {
                int ack = syncpayload.getInt("ack");
                prefs.edit().putInt("seqnum", ack).commit();
            } else {
                prefs.edit().putInt("seqnum", -1).commit();
            }
            ensureApiToken(apiToken, ourRealm);

            JSONArray fids = syncpayload.getJSONArray("facetts");
            List<Facett> contacts = new ArrayList<Facett>();
            for (int i = 0; i < fids.length(); i++) {
                String id = fids.getString(i);
                Facett c = findOrCreateFacett(ourRealm, id, true);
                contacts.add(c);
            }

            UserAccount account = getSelf(ourRealm);
            for (Facett c : contacts) {
                c.setActive(true);
                account.getFacetts().add(c);
            }

            ourRealm.commitTransaction();
            for (Facett c : contacts) {
                List<String> params = new ArrayList<String>();
                params.add(c.getFid());
                FlowController.getInstance().startAsyncTask(FriendingListTask.class, params);
                FlowController.getInstance().startAsyncTask(GroupChatListTask.class, params);

            }
            FlowController.getInstance().startAsyncTask(RecoveryFlushTask.class);
            init = true;
        } finally {
            closeRealm(ourRealm);

        }
        return init;
    }

    public boolean isGroupOwner(String fid,String gid){
        Realm realm = getRealm();
        try {
            int nbrResult = realm.where(ChatRoom.class).equalTo("gid", gid)
                    .equalTo("owner", fid)
                    .findAll().size();
            if (nbrResult == 0) {
                return false;
            }
            return true;
        }finally{
            realm.close();
        }
    }

    public String getInactiveFacettFid(){
        String fid = null;
        Realm realm = getRealm();
        try {
            RealmResults<Facett> results = realm.where(Facett.class)
                    .equalTo("timestamp", 0)
                    .equalTo("active", false)
                    .equalTo("displayName", "")
                    .equalTo("hidden", false)
                    .findAll();
            if(results.size()>0){
                Facett first = results.first();
                fid = first.getFid();
                Log.i(logTag,"getOneInactiveFacettFid return "+fid);
            }else{
                Log.i(logTag,"getOneInactiveFacettFid return null");
            }
        }finally{
            realm.close();
        }
        return fid;
    }


    public synchronized  String addMessageInChatRoom(String fid,String gid, String text) {
        String mid = null;
        String sender = null;
        String roomGid = null;
        Realm realm = getRealm();
        try {
            mid = createMessageId();
            Log.i(getClass().getSimpleName(),"addMessageInChatRoom start");
            realm.beginTransaction();
            Facett contact = getFacett(realm, fid);
            ChatRoom crm = findOrCreateChatRoom(realm,fid,gid);
            Message message = realm.createObject(Message.class, mid);
            message.setText(text);
            message.setSender(contact);
            message.setTimestamp(System.currentTimeMillis());
            message.setServerTimestamp(System.currentTimeMillis());
            message.setStatus(MessageStatus.RIGHT_SENDING);
            message.setType(MessageType.TEXT);
            message.setRead(true);
            crm.getMessages().add(message);
            crm.setLastMessageTimestamp(System.currentTimeMillis());
            //Check if is an URL
            boolean isURL = true;
            String urlValue = text.trim();
            if (urlValue.contains(" ")) {
                isURL = false;
            }
            if (!Patterns.WEB_URL.matcher(urlValue).matches()) {
                isURL = false;

            }
            if (isURL) {
                String extension = FileNameUtil.getExtension(urlValue);
                if (!extension.equalsIgnoreCase(".gif")) {
                    isURL = false;
                }
            }
            if (isURL) {
                String hash = TokenHasher.hash(text.trim());
                long count = realm.where(BinaryAsset.class).equalTo("binaryToken", hash).count();
                if (count > 0) {
                    BinaryAsset first = realm.where(BinaryAsset.class).equalTo("binaryToken", hash).findFirst();
                    BinaryAsset ass = realm.createObject(BinaryAsset.class);
                    ass.setBinaryKey(newBinaryKey());
                    ass.setBinaryToken(hash);
                    ass.setBinaryType(BinaryType.GIF);
                    ass.setBinaryState(first.getBinaryState());
                    //Use same value
                    message.setBinaryAsset(ass);
                    Log.i(logTag, " msg  has copied " + hash);
                }else {
                    BinaryAsset ass = realm.createObject(BinaryAsset.class);
                    ass.setBinaryKey(newBinaryKey());
                    ass.setBinaryToken(hash);
                    ass.setBinaryType(BinaryType.GIF);
                    ass.setBinaryState(BinaryState.NOT_DOWNLOADED);
                    message.setBinaryAsset(ass);
                    Log.i(logTag, " msg  has new  " + hash);
                }
            }

            realm.commitTransaction();
            sender = fid;
            roomGid = crm.getGid();
            Log.i(getClass().getSimpleName(),"addMessageInChatRoom end");
        }finally{
            closeRealm(realm);
            realm = null;
        }
        if (sender != null) {
            notifyListeners(ControllerEvent.NewMessageAdded, sender, roomGid);
        }
        return mid;
    }

    public void deleteFacett(String fid) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Facett> results = realm.where(Facett.class).equalTo("fid", fid).findAll();
            if (results.size() > 0) {
                results.deleteAllFromRealm();
                realm.commitTransaction();
            }
        }finally{
            closeRealm(realm);
        }

    }

    public void setMessageMarkedId(String mid,String markedId){
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Message> results2 = realm.where(Message.class)
                    .equalTo("markedId", markedId).findAll();
            if(results2.size()>0){
                Log.e("alder","markedId allready used:"+markedId);
            }
            RealmResults<Message> results = realm.where(Message.class).equalTo("mid", mid).findAll();
            if (results.size() == 0) {
                Log.e(logTag, "updateMessageMarkedId - A problem occured, a wrong message " + mid + " appears there is no message with this mid");
            } else {
                Message msg = results.first();
                msg.setMarkedId(markedId);
            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
    }

    public void setMessageFavourite(String mid,boolean favourite){
        Realm realm = getRealm();
        ArrayList<String> groups = null;
        try {
            realm.beginTransaction();
            RealmResults<Message> results = realm.where(Message.class).equalTo("mid", mid).findAll();
            for (int i = 0; i < results.size(); i++) {
                Message msg =results.get(i);
                msg.setFavourite(favourite);
                RealmResults<ChatRoom> results2 = realm.where(ChatRoom.class).equalTo("messages.mid", msg.getMid()).findAll();
                if(results2.size()>0){
                    for(int j=0;j<results2.size();j++){
                        if(groups==null){
                            groups = new ArrayList();
                        }
                        ChatRoom cr = results2.get(j);
                        groups.add(cr.getGid());
                    }
                }

            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
        if (groups != null) {
            notifyListeners(ControllerEvent.MessageEdited, groups.toArray(new String[0]));
        }
    }

    public BinaryState getBinaryState2(String binaryToken) {
        BinaryState status = null;
        Realm realm = getRealm();
        try {
            RealmResults<BinaryAsset> results = realm.where(BinaryAsset.class).equalTo("binaryToken", binaryToken).findAll();
            if (results.size() == 0) {
                Log.e(logTag, "getMessageGifStatus - A problem occured, a wrong message " + binaryToken + " appears ");
            } else {
                BinaryAsset msg = results.first();
                status = msg.getBinaryState();
            }
        } finally {
            realm.close();
        }
        return status;
    }

    public String getApiToken() {
        String token;
        Realm ourRealm = getRealm();
        try {
            UserAccount account = getSelf(ourRealm);
            if (account == null) {
                return null;
            }
            token = account.getAPIToken();
        } finally {

            ourRealm.close();
        }
        return token;
    }

    public String addFriendingRequest(String requestor, String friendRequestFid) {
        String contact = "";
        Realm realm = getRealm();
        String fid = null;
        try {
            realm.beginTransaction();
            Facett sender = getFacett(realm, requestor);
            Facett receiver = findOrCreateFacett(realm, friendRequestFid, true);
            RealmResults<FacettQuery> results = sender.getNewContactQueries().where()
                    .equalTo("facett.fid", friendRequestFid).findAll();
            if (results.size() == 0) {
                FacettQuery rcr = (FacettQuery) realm.createObject(FacettQuery.class);
                rcr.setStatus(ContactRequestStatus.REQUEST_RECEIVED.toString());
                rcr.setFacett(receiver);
                sender.getNewContactQueries().add(rcr);
                fid = requestor;
            } else {
                FacettQuery existing = results.first();
                if (existing.getStatus().equals(ContactRequestStatus.REQUEST_SENT.toString())) {
                    linkContacts(realm, requestor, friendRequestFid);
                }
            }
            //Return the name
            contact = receiver.getDisplayName();
            realm.commitTransaction();
        }catch(Throwable t){
            Log.e(RealmDataController.class.getSimpleName(),"addContactFriendingReq",t);
        }finally {
            closeRealm(realm);
        }
        if (fid != null) {
            notifyListeners(ControllerEvent.FacettFriendingUpdated, requestor, friendRequestFid);
        }
        return contact;
    }

    public void addMemberToGroup(String owner,String fid,String gid){
        Realm realm = getRealm();
        String sender = null;
        String roomGid = null;
        long now = System.currentTimeMillis();
        try {
            realm.beginTransaction();
            ChatRoom chatRoom = findOrCreateChatRoom(realm,owner,gid);
            Facett contact = getFacett(realm, fid);
            chatRoom.getMembers().add(contact);
            if(owner.equals(fid)) {


                Message message = realm.createObject(Message.class, createMessageId());
                message.setText(FlowController.getInstance().getResourceString(R.string.group_you_added));
                message.setTimestamp(now);
                message.setServerTimestamp(now);
                message.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                message.setType(MessageType.WARNING);

                chatRoom.getMessages().add(message);

                chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
                sender = owner;
                roomGid = chatRoom.getGid();
            }

            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
        if(sender!=null) {
            notifyListeners(ControllerEvent.NewMessageAdded, sender, roomGid);
        }
        notifyListeners(ControllerEvent.GroupMemberUpdated, gid);
    }

    public void incrementMessageCount(String gid,boolean firstOne){
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            ChatRoom cr = findChatRoomByGid(realm,gid);
            if (cr != null) {
                int nbrMessages = cr.getNbrMessages();
                cr.setNbrMessages(nbrMessages + 1);
                if(firstOne){
                    cr.setCurrentNbrMessages(nbrMessages + 1);
                }
                realm.commitTransaction();
            }
        } finally {
            closeRealm(realm);
        }
    }

    public List getAsyncTaskIds() {
        List ids;
        Realm realm = getRealm();
        try {
            ids = new ArrayList<String>();
            RealmResults<AsyncTaskRecord> results = realm.where(AsyncTaskRecord.class).findAll();
            for (AsyncTaskRecord next : results) {
                ids.add(next.getAsyncID());
            }
            Log.i("dataccess", " loading lot of asynctasks from realm " + ids.size());
        } catch(Throwable t) {
            Log.e(RealmDataController.class.getSimpleName(), "getAsyncTasks", t);
            return null;
        }finally{
            realm.close();
        }
        return ids;
    }
    public void incrementAsyncExecution(String asyncID) {
        Realm realm = getRealm();
        realm.setAutoRefresh(false);
        try {
            if (asyncID != null) {
                RealmResults<AsyncTaskRecord> results = realm.where(AsyncTaskRecord.class).equalTo("asyncID",asyncID).findAll();
                for (int i = 0; i < results.size(); i++) {
                    AsyncTaskRecord next = results.get(i);
                    realm.beginTransaction();
                    next.setExecutionNumber(next.getExecutionNumber() + 1);
                    realm.commitTransaction();
                }
            }
        } catch(Throwable t) {
            Log.e(RealmDataController.class.getSimpleName(), "incPrivateAsyncTask", t);
            realm.cancelTransaction();
            throw t;
        } finally {
            realm.setAutoRefresh(true);
            realm.close();
        }
    }

    public void addSentFriendingRequest(String sender, String receiverFid) {
        String fidToNotify = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett senderC = getFacett(realm, sender);
            Facett receiverC = findOrCreateFacett(realm, receiverFid, true);
            if ((senderC != null) && (senderC.getNewContactQueries().where().equalTo("facett.fid", receiverFid).findAll().size() == 0)) {
                if (receiverC != null) {
                    FacettQuery rcr = (FacettQuery) realm.createObject(FacettQuery.class);
                    rcr.setStatus(ContactRequestStatus.REQUEST_SENT.toString());
                    rcr.setFacett(receiverC);
                    senderC.getNewContactQueries().add(rcr);
                    fidToNotify = sender;
                }
            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
            realm = null;
        }
        if (fidToNotify != null) {
            notifyListeners(ControllerEvent.FacettFriendingUpdated, sender, receiverFid);
        }
    }

    public void renameGroup(String name,String owner,String gid){
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            ChatRoom cr = findOrCreateChatRoom(realm,owner,gid);
            for (int i = 0; i < cr.getDetails().size(); i++) {
                RawDetail detail = cr.getDetails().get(i);
                if (detail.getName().equals("name")) {
                    detail.setValue(name);
                }
            }
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
        notifyListeners(ControllerEvent.GroupNameUpdated, gid,name);
    }


    public String removeAsyncTask(String asyncTaskID) {
        String typeOfTask = "unknown";
        Realm realm = getRealm();
        realm.setAutoRefresh(false);
        try {
            realm.beginTransaction();
            RealmResults<AsyncTaskRecord> tasks = realm.where(AsyncTaskRecord.class).equalTo("asyncID", asyncTaskID).findAll();
            Iterator<AsyncTaskRecord> it = tasks.iterator();
            while (it.hasNext()) {
                AsyncTaskRecord task = it.next();
                if (typeOfTask == null) {
                    typeOfTask = task.getAsyncTaskClassName();
                }
                //Remove all elements:
                RealmResults<AsyncTaskParam> params = realm.where(AsyncTaskParam.class).equalTo
                        ("asyncTaskID", asyncTaskID).findAll();
                task.setParams(new RealmList<AsyncTaskParam>());
                if (params.size() > 0) {
                    params.deleteAllFromRealm();
                }
            }
            tasks.deleteAllFromRealm();
            realm.commitTransaction();
        }catch(Throwable t) {
            Log.e(RealmDataController.class.getSimpleName(), "removePrivateAsyncTask", t);
            realm.cancelTransaction();
            throw t;
        }finally{
            realm.setAutoRefresh(true);
            realm.close();
        }
        return typeOfTask;
    }

}
