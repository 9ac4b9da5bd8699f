package com.fenvetia.facetts.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.helpers.FacettAssets;
import com.fenvetia.facetts.controller.tasks.NetworkInfoTask;
import com.fenvetia.facetts.model.ApiTokenRecord;
import com.fenvetia.facetts.model.AsyncTaskRecord;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.FacettQuery;
import com.fenvetia.facetts.model.FacettsMigration;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.util.LinkTextCipher;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmDataController  {

    protected RealmConfiguration realmConfiguration;

    private String currentUserId;
    protected   LinkTextCipher session;

    protected final int maxRetries = 55;
    String logTag = this.getClass().getName();

    private HashSet scheduledKeys;
    private HashSet pendingIds;

    private HashMap listeners = new HashMap();

    protected Context context;

    private static SecureRandom random = new SecureRandom();
    private DataHandler dataHandler;


    public RealmDataController() {
    }

    @NonNull
    private BinaryAsset createBinaryAsset(Realm realm, BinaryType binaryType) {
        String binaryKey = RealmDataController.newBinaryKey();
        long timestamp = System.currentTimeMillis();
        return createBinaryAssetWithKey(realm, binaryType, binaryKey, timestamp);
    }

    private BinaryAsset createBinaryAssetWithKey(Realm realm, BinaryType binaryType, String binaryKey, long timestamp) {
        BinaryAsset binaryAsset = realm.createObject(BinaryAsset.class);
        binaryAsset.setBinaryKey(binaryKey);
        binaryAsset.setBinaryType(binaryType);
        binaryAsset.setTimestamp(timestamp);
        binaryAsset.setBinaryState(BinaryState.LOCAL_INIT);

        return binaryAsset;
    }


    private String getNameDetailValue(ChatRoom chatRoom) {
        RealmResults details = chatRoom.getDetails().where().equalTo("name", "name").findAll();
        if(0<details.size()) {
            RawDetail nameDetail = (RawDetail) details.get(0);

            return nameDetail.getValue();
        }
        return "undefined";
    }


    public RealmDataController(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

        session = new LinkTextCipher();
        pendingIds = new HashSet();
        scheduledKeys = new HashSet();

        this.context = context;
        currentUserId = "default.realm";

        char[] password = new String("MalavidaDespisciosa").toCharArray();
        byte[] encoded  = null;

        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

        java.io.File file = new java.io.File(context.getFilesDir(), "sample.test");

        SecretKey secret = null;
        if (file.exists()) {
            Log.i("FlowController", "fil exists");
            // if we have already a key persisted use it !
            java.io.FileInputStream fis = new java.io.FileInputStream(file);
            ks.load(fis, password);
            fis.close();
            secret = (SecretKey)ks.getKey("patapouf", password);
        }

        if (secret  == null) {
            Log.i("FlowController", "key not exists");
            // if not then we create a key & store it in a keyStore
            ks.load(null, null);
            secret = generateSecretKey();
            ks.setKeyEntry("patapouf", secret, password, null);
            java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
            ks.store(fos, password);
            fos.close();
        }

        encoded = secret.getEncoded();

        realmConfiguration = new RealmConfiguration.Builder()
                .name(currentUserId)
                .schemaVersion(55)
                .encryptionKey(encoded)
                .migration(new FacettsMigration())
                .build();
    }

    public static SecretKey generateSecretKey() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(512, secureRandom);

        return keyGenerator.generateKey();
    }

    private void notifyListeners(ControllerEvent evt, String... objectIds) {
        if(listeners.containsKey(evt)) {
            List<EventListener> evtListeners = (List<EventListener>) listeners.get(evt);
            for(EventListener evtListener : evtListeners) {
                evtListener.onEvents(objectIds);
            }
        }
    }

    // Deletes the messages, details and binary assets that belong to the chat room.
    private void deleteChatRoomContents(Realm realm, ChatRoom chatRoom) {
        boolean firstDetail = true;
        RealmQuery<Message> messageQuery = realm.where(Message.class);
        Vector<String> binaryKeys = new Vector<String>();
        RealmQuery<BinaryAsset> assetQuery = realm.where(BinaryAsset.class);
        Log.i("DataAccess", "binaryAsssets read");
        BinaryAsset roomAsset = chatRoom.getBinaryAsset();
        if (roomAsset != null) {
            String binaryKey = roomAsset.getBinaryKey();
            if (binaryKey != null) {
                binaryKeys.add(binaryKey);
            }
        }
        Log.i("DataAccess", "messages read");
        boolean firstMessage = true;
        for (Message message : chatRoom.getMessages()) {
            if (firstMessage) {
                messageQuery.equalTo("mid", message.getMid());
                firstMessage = false;
            } else {
                messageQuery.or().equalTo("mid", message.getMid());
            }
            BinaryAsset messageAsset = message.getBinaryAsset();
            if (messageAsset != null && messageAsset.getBinaryType() != BinaryType.GIF) {
                String binaryKey = messageAsset.getBinaryKey();
                if (binaryKey != null) {
                    binaryKeys.add(binaryKey);
                }
            }
            BinaryAsset snapAsset = message.getSnapBinaryAsset();
            if (snapAsset != null) {
                String binaryKey = snapAsset.getBinaryKey();
                if (binaryKey != null) {
                    binaryKeys.add(binaryKey);
                }
            }
        }
        for (int i = 0; i < binaryKeys.size(); i++) {
            String binaryKey = binaryKeys.elementAt(i);
            if (i > 0) {
                assetQuery.or();
            }
            assetQuery.equalTo("binaryKey", binaryKey);
        }
        Log.i("DataAccess", "details read");
        RealmQuery<RawDetail> detailQuery = realm.where(RawDetail.class);
        for (RawDetail detail : chatRoom.getDetails()) {
            if (firstDetail) {
                detailQuery.equalTo("rid", detail.getRid());
                firstDetail = false;
                continue;
            }
            detailQuery.or().equalTo("rid", detail.getRid());
        }
        Log.i("DataAccess", "remove details, binaryAssets, messages");
        if (!firstMessage) {
            messageQuery.findAll().deleteAllFromRealm();
        }
        if (!firstDetail) {
            detailQuery.findAll().deleteAllFromRealm();
        }
        if (binaryKeys.size() > 0) {
            assetQuery.findAll().deleteAllFromRealm();
        }
        FlowController.getInstance().getBinaryController().getBinaryStore().deleteBinaries(binaryKeys);
    }

    // A version of -100 applies the values without storing a new version.
    private void updateFacett(Realm realm, Facett facett, int version, JSONObject values, JSONObject flags)
            throws JSONException {
        if (version != facett.getVersion()) {
            String fid = facett.getFid();
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                switch (key) {
                    case "avatarBinaryToken": {
                        RealmQuery<BinaryAsset> avatars = facett.getBinaryAssets().where()
                                .equalTo("binaryType", BinaryType.AVATAR.toString());
                        String token = values.getString("avatarBinaryToken");
                        if (avatars.count() > 0
                                && token.equals(avatars.findAllSorted("timestamp", Sort.DESCENDING).first().getBinaryToken())) {
                            continue;
                        }
                        String binaryKey = newBinaryKey();
                        BinaryAsset avatar = realm.createObject(BinaryAsset.class);
                        avatar.setBinaryKey(binaryKey);
                        avatar.setBinaryToken(token);
                        avatar.setBinaryType(BinaryType.AVATAR);
                        avatar.setTimestamp(System.currentTimeMillis());
                        facett.getBinaryAssets().add(avatar);
                        continue;
                    }
                    case "animatedAvatarBinaryToken": {
                        String token = values.getString("animatedAvatarBinaryToken");
                        BinaryAsset current = FacettAssets.getAnimatedAvatar(facett);
                        if (current != null && token.equals(current.getBinaryKey())) {
                            continue;
                        }
                        String binaryKey = newBinaryKey();
                        BinaryAsset animatedAvatar = realm.createObject(BinaryAsset.class);
                        animatedAvatar.setBinaryKey(binaryKey);
                        animatedAvatar.setBinaryToken(values.getString("animatedAvatarBinaryToken"));
                        animatedAvatar.setBinaryType(BinaryType.VIDEO);
                        animatedAvatar.setTimestamp(System.currentTimeMillis());
                        facett.getBinaryAssets().add(animatedAvatar);
                        continue;
                    }
                    case "pseudonym":
                        if (facett.getPseudonym().length() != 0 && facett.getPseudonym().equals(values.getString("pseudonym"))) {
                            continue;
                        }
                        facett.setPseudonym(values.getString("pseudonym"));
                        continue;
                    case "displayName":
                        if (facett.getDisplayName().length() != 0
                                && facett.getDisplayName().equals(values.getString("displayName"))) {
                            continue;
                        }
                        facett.setDisplayName(values.getString("displayName"));
                        continue;
                    case "NPIDS":
                        if (facett.getNPIDList().length() != 0
                                && facett.getNPIDList().equals(values.getJSONArray("NPIDS").toString())) {
                            continue;
                        }
                        facett.setNPIDList(values.getJSONArray("NPIDS").toString());
                        continue;
                    default: {
                        if (facett.getDetails().where().equalTo("name", key).count() > 0) {
                            RawDetail detail = facett.getDetails().where().equalTo("name", key).findFirst();
                            if (!detail.getValue().equals(values.getString(key))) {
                                detail.setValue(values.getString(key));
                            }
                            continue;
                        }
                        RawDetail detail = createDetail(realm, fid, key, values.getString(key));
                        detail.setLargeText(false);
                        facett.getDetails().add(detail);
                        continue;
                    }
                }
            }
            boolean broadcastAdded = false;
            boolean broadcastRemoved = false;
            if (flags != null) {
                if (flags.has("moderator") && facett.isModerator() != flags.getBoolean("moderator")) {
                    facett.setModerator(flags.getBoolean("moderator"));
                }
                if (flags.has("network") && facett.isNetwork() != flags.getBoolean("network")) {
                    facett.setNetwork(flags.getBoolean("network"));
                }
                if (flags.has("retails") && facett.isActive()) {
                    long officialCount = facett.getChatRooms().where().equalTo("official", true).count();
                    if (flags.getBoolean("retails") && officialCount == 0) {
                        ChatRoom broadcast = realm.createObject(ChatRoom.class);
                        broadcast.setMessages(new RealmList());
                        broadcast.setGid(fid + "_r-all");
                        broadcast.setOfficial(true);
                        broadcast.setTimestamp(System.currentTimeMillis());
                        broadcast.setLastMessageTimestamp(System.currentTimeMillis());
                        broadcast.setOwner(fid);
                        RealmList<Facett> members = new RealmList<Facett>();
                        members.add(facett);
                        broadcast.setMembers(members);
                        facett.getChatRooms().add(broadcast);
                        broadcastAdded = true;
                    } else if (!flags.getBoolean("retails") && officialCount > 0) {
                        broadcastRemoved = true;
                    }
                }
            }
            if (version != -100) {
                facett.setVersion(version);
            }
            String[] updatedIds = {fid};
            if (!pendingIds.contains(fid)) {
                pendingIds.add(fid);
            }
            if (facett.isNetwork() && facett.getMembersNbr() == -1) {
                List args = new ArrayList();
                args.add("none");
                args.add(fid);
                FlowController.getInstance().startAsyncTask(NetworkInfoTask.class, args);
            }
            if (updatedIds != null) {
                notifyListeners(ControllerEvent.FacettUpdated, updatedIds);
                Log.i(logTag, "facettupdate");
            }
            if (broadcastAdded) {
                notifyListeners(ControllerEvent.BroadCastAdded);
            }
            if (broadcastRemoved) {
                removeChatRoom(fid, fid + "_r-all");
                notifyListeners(ControllerEvent.BroadCastRemoved);
            }
        }
    }

    private void storeApiToken(String apiToken, Realm realm) {
        if (realm.where(ApiTokenRecord.class).equalTo("APIToken", apiToken).count() == 0) {
            realm.createObject(ApiTokenRecord.class).setAPIToken(apiToken);
        }
    }

    private Facett findOrCreateFacett(Realm realm, String fid, String pseudonym, JSONObject values, JSONObject flags)
            throws JSONException {
        Facett facett;
        try {
            realm.beginTransaction();
            RealmQuery<Facett> query = realm.where(Facett.class).equalTo("fid", fid);
            if (query.count() > 0) {
                return query.findFirst();
            }
            String name = pseudonym == null ? "" : pseudonym;
            Log.i(logTag, "getFacett create Facetts:" + fid);
            facett = realm.createObject(Facett.class, fid);
            facett.setTimestamp(System.currentTimeMillis());
            facett.setPseudonym(name);
            if (values != null) {
                updateFacett(realm, facett, -100, values, flags);
            }
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
        return facett;
    }

    @NonNull
    private RawDetail createDetail(Realm realm, String rid, String name, String value) {
        RawDetail detail = realm.createObject(RawDetail.class);
        detail.setName(name);
        detail.setValue(value);
        detail.setRid(rid);
        return detail;
    }

    private void closeRealm(Realm realm) {
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.close();
    }

    private boolean addChatRoomToLiveChats(Realm realm, ChatRoom chatRoom) {
        boolean notify = false;

        String gid = chatRoom.getGid();
        if(!chatRoom.isPromoted()) {
            notify = true;
            chatRoom.setPromoted(true);
        }

        RealmResults<com.fenvetia.facetts.model.Facett> facetts = realm.where(com.fenvetia.facetts.model.Facett.class).equalTo("active", true).equalTo("network", false).findAll();
        for (int idf = 0; idf < facetts.size(); idf++) {
            com.fenvetia.facetts.model.Facett facett = facetts.get(idf);
            if(facett.getLiveChats().where().equalTo("gid", gid).count() == 0) {
                facett.getLiveChats().add(chatRoom);
                notify = true;
            }
        }
        return notify;
    }



    private boolean facettExists(Realm realm, String fid) {
        RealmQuery<com.fenvetia.facetts.model.Facett> query = realm.where(com.fenvetia.facetts.model.Facett.class).equalTo("fid", fid);
        if (query.count() > 0) {
            return true;
        }
        return false;
    }

    private com.fenvetia.facetts.model.Facett createFacett(Realm realm,  String fid) {
        boolean needsTransaction = !realm.isInTransaction();
        try {
            if (needsTransaction) {
                realm.beginTransaction();
            }
            com.fenvetia.facetts.model.Facett f = realm.createObject(com.fenvetia.facetts.model.Facett.class,  fid);
            f.setTimestamp(System.currentTimeMillis());
            if (needsTransaction) {
                realm.commitTransaction();
            }
            return f;
        } finally {
            if (needsTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }


    private PendingNotifications linkContacts(Realm realm, String fid1,  String fid2) {
        PendingNotifications pending = new PendingNotifications(this);

        com.fenvetia.facetts.model.Facett facett1 = getFacett(realm, fid1);
        com.fenvetia.facetts.model.Facett facett2 = getFacett(realm, fid2);

        RealmResults<FacettQuery> queries = facett1.getNewContactQueries().where().equalTo("facett.fid",fid2).findAll();
        for (int i=0;i<queries.size(); i++) {
            FacettQuery query = queries.get(i);
            facett1.getNewContactQueries().remove(query);
            query.deleteFromRealm();
        }

        boolean linked = true;
        if(facett1.getContacts().where().equalTo("fid", fid2).count()==0) {
            linked =  false;
            facett1.getContacts().add(facett2);
        }

        if(!facett2.isNetwork()) {
            ChatRoom chatroom = null;
            String gid = fid1+"_"+fid2;
            if(facett1.getChatRooms().where().equalTo("gid",gid).count()>0) {
                chatroom =  facett1.getChatRooms().where().equalTo("gid",gid).findFirst();
                if (chatroom.getMembers().where().equalTo("fid", fid1).count() == 0) {
                    chatroom.getMembers().add(facett1);
                }
            }
            else  {
                chatroom = getOrCreateChatRoom(realm,fid1,fid2);
            }

            if (chatroom != null && !linked) {
                Message m = realm.createObject(Message.class, RealmDataController.createMessageId());
                m.setText(FlowController.getInstance().getResourceString(R.string.contact_new).replaceAll("xxx",facett2.getDisplayName()));
                m.setTimestamp(System.currentTimeMillis());
                m.setServerTimestamp(System.currentTimeMillis());
                m.setRead(true);
                m.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                m.setType(MessageType.WARNING);

                chatroom.getMessages().add(m);
                chatroom.setLastMessageTimestamp(System.currentTimeMillis());
                pending.messageIds = new String[]{fid1, chatroom.getGid()};
            }
        }
        pending.facettFriendingIds = new String[]{fid1 , fid2};

        if(facett2.isNetwork()) {
            List args = new ArrayList();
            args.add(fid1);
            args.add(fid2);
            FlowController.getInstance().startAsyncTask(NetworkInfoTask.class, args);
        }

        return pending;
    }

    private AsyncTaskRecord findAsyncRequest(Realm realm, String asyncID) {
        RealmResults<AsyncTaskRecord> arr = realm.where(AsyncTaskRecord.class).equalTo("asyncID", asyncID).findAll();
        if(arr.size()>0) {
            return arr.first();
        }
        return null;
    }

    public static String createMessageId() {
        return new BigInteger(130, random).toString(32);
    }
    public static String newBinaryKey() {
        return new BigInteger(130, random).toString(32);
    }



    public  void updateActivityTimestamps(String  fid) {
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Facett> facetts = realm.where(Facett.class).equalTo("fid", fid).findAll();
            if (facetts.size() > 0) {
                Facett facett = facetts.first();
                facett.setLastMB(System.currentTimeMillis());
                facett.setLastPD(System.currentTimeMillis());
                realm.commitTransaction();
            }
        }
        finally {
            closeRealm(realm);
        }
    }

    public  List getNetworkContacts(String fid) {
        List list = new ArrayList();
        List npidlist = new ArrayList();

        Realm realm = getRealm();
        try {
            Facett mainFct = getFacett(realm, fid);
            if (mainFct != null) {
                RealmResults<Facett> network = mainFct.getContacts().where().equalTo("network", true).findAll();
                for (int i = 0; i < network.size(); i++) {
                    com.fenvetia.facetts.model.Facett netFacett = network.get(i);
                    if (!npidlist.contains(netFacett.getNPID())) {
                        String pair[] = new String[4];
                        pair[0] = netFacett.getNPID();
                        RealmResults<RawDetail> acr = netFacett.getDetails().where().equalTo("name","acr").findAll();
                        if (acr.size()>0) {
                            pair[1] = acr.first().getValue();
                        } else if (netFacett.getDisplayName().length() > 0) {
                            pair[1] = LinkTextCipher.trimToDisplayLength(netFacett.getDisplayName());
                        } else {
                            pair[1] = "";
                        }
                        pair[2] = netFacett.getFid();
                        RealmResults<RawDetail> bstyle = netFacett.getDetails().where().equalTo("name","bubbleStyle").findAll();
                        if (bstyle.size()>0) {
                            pair[3] = bstyle.first().getValue();
                        } else {
                            pair[3] ="";
                        }
                        npidlist.add(netFacett.getNPID());
                        list.add(pair);
                    }
                }
            }
        }
        finally {
            realm.close();
        }
        return list;
    }


}
