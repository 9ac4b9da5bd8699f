/*
 * Keeps the app's local Realm database of facetts, chat rooms, messages, binary assets, contact
 * requests, services and queued async tasks, and turns server payloads and UI actions into writes
 * on it. The Context constructor loads an AES key from a keystore file, or creates and stores one,
 * and uses its raw bytes to open an encrypted Realm. Most public methods open their own Realm
 * through getRealm, write inside one transaction and leave through closeRealm, which cancels any
 * transaction still open. Listeners register per ControllerEvent and are mostly notified after the
 * Realm is closed, with the owner fids and gids that changed. Work that needs the server goes to
 * FlowController as tasks, and enqueueAsyncTask also stores tasks as AsyncTaskRecord rows with
 * numbered AsyncTaskParam rows.
 */
package com.fenvetia.facetts.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.tasks.NetworkInfoTask;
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
import com.fenvetia.facetts.common.NotifMode;
import com.fenvetia.facetts.controller.handlers.IncomingMessage;
import com.fenvetia.facetts.controller.tasks.CommunityUpdateNotifTask;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsForRadarTask;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsTask;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.model.UserAccount;
import java.io.File;
import org.json.JSONArray;
import com.fenvetia.facetts.common.ContactRequestStatus;
import com.fenvetia.facetts.controller.tasks.NearbyHitsTask;
import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.controller.tasks.AddGroupMemberAfterDetailsTask;
import com.fenvetia.facetts.controller.tasks.CommunityGetDetailsTask;
import com.fenvetia.facetts.model.AsyncTaskParam;
import android.util.Patterns;
import com.fenvetia.facetts.controller.tasks.GroupChatGetDetailsTask;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.util.FileNameUtil;
import com.fenvetia.facetts.util.TokenHasher;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import com.fenvetia.facetts.controller.tasks.FriendingListTask;
import com.fenvetia.facetts.controller.tasks.GroupChatListTask;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.fenvetia.facetts.controller.tasks.RecoveryFlushTask;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.util.NetworkUtils;

public class RealmDataController  {

    /**
     * Set only by the Context constructor. getRealm throws while this is null, so an instance
     * built with the no-argument constructor cannot open the database at all.
     */
    protected RealmConfiguration realmConfiguration;

    /**
     * Serves as the Realm file name in the configuration. deleteFile also uses it as the name of
     * the file it removes from the app's files directory.
     */
    private String currentUserId;
    /**
     * Decrypts the MyEncrMsg field of incoming text payloads in addMessageFromServer and
     * createMessage. getClient hands the same instance out.
     */
    protected   LinkTextCipher session;

    protected final int maxRetries = 55;
    /**
     * Uses the runtime class name, so a subclass logs under its own name rather than this one.
     */
    String logTag = this.getClass().getName();

    /**
     * Dedup keys already handed to CommunityGetDetailsTask by requestCommunityDetails. Nothing in
     * this class removes entries, so each key is requested at most once for the life of the
     * instance.
     */
    private HashSet scheduledKeys;
    /**
     * Fids whose details were requested or just updated. syncFacett skips any fid found here.
     * updateFacett, syncFacett and requestNetworkInfo add to it, and nothing in this class removes
     * entries, so membership lasts for the life of the instance.
     */
    private HashSet pendingIds;

    /**
     * Maps each ControllerEvent to an ArrayList of EventListener. addDataListener creates the list
     * for a type on first use, and notifyListeners reads it.
     */
    private HashMap listeners = new HashMap();

    protected Context context;

    /**
     * One shared generator for createMessageId and newBinaryKey, each call drawing 130 random bits
     * from it.
     */
    private static SecureRandom random = new SecureRandom();
    /**
     * Gets onDone after enqueueAsyncTask stores a task or finds an identical one already queued.
     * It may be null, and both call sites check for that.
     */
    private DoneListener dataHandler;


    /**
     * Builds an instance without configuration: getRealm throws on it, and session, pendingIds and
     * scheduledKeys stay null, so methods that touch them fail as well.
     */
    public RealmDataController() {
    }

    @NonNull
    private BinaryAsset createBinaryAsset(Realm realm, BinaryType binaryType) {
        String binaryKey = RealmDataController.newBinaryKey();
        long timestamp = System.currentTimeMillis();
        return createBinaryAssetWithKey(realm, binaryType, binaryKey, timestamp);
    }

    /**
     * Every asset made here starts in LOCAL_INIT with no token. Callers fill in the token, info or
     * encrypted token afterwards, still inside the same transaction.
     */
    private BinaryAsset createBinaryAssetWithKey(Realm realm, BinaryType binaryType, String binaryKey, long timestamp) {
        BinaryAsset binaryAsset = realm.createObject(BinaryAsset.class);
        binaryAsset.setBinaryKey(binaryKey);
        binaryAsset.setBinaryType(binaryType);
        binaryAsset.setTimestamp(timestamp);
        binaryAsset.setBinaryState(BinaryState.LOCAL_INIT);

        return binaryAsset;
    }


    /**
     * Returns the value of the first of the room's own details whose name field is "name", or the
     * literal "undefined" when there is none. A null chatRoom throws here, so callers that look a
     * live room up by cid with findFirst need that room to exist.
     */
    private String getNameDetailValue(ChatRoom chatRoom) {
        RealmResults details = chatRoom.getDetails().where().equalTo("name", "name").findAll();
        if(0<details.size()) {
            RawDetail nameDetail = (RawDetail) details.get(0);

            return nameDetail.getValue();
        }
        return "undefined";
    }


    /**
     * Opens the keystore file and reads the key entry, or creates both, then builds the Realm
     * configuration. Every later start reads the same entry back from the file. If the file is
     * lost, a new random key is generated, and it cannot open a Realm file encrypted with the old
     * one.
     */
    public RealmDataController(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

        session = new LinkTextCipher();
        pendingIds = new HashSet();
        scheduledKeys = new HashSet();

        this.context = context;
        // All data goes into one Realm file with this fixed name, whichever account is signed in.
        currentUserId = "default.realm";

        // The same char array protects both the keystore file and the key entry stored in it under
        // the alias used below.
        char[] password = new String("MalavidaDespisciosa").toCharArray();
        byte[] encoded  = null;

        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

        java.io.File file = new java.io.File(context.getFilesDir(), "sample.test");

        SecretKey secret = null;
        // An existing file is loaded with the password and the entry is read. getKey returns null
        // when the alias is absent, and that falls through to the creation branch below.
        if (file.exists()) {
            Log.i("FlowController", "fil exists");
            // if we have already a key persisted use it !
            java.io.FileInputStream fis = new java.io.FileInputStream(file);
            ks.load(fis, password);
            fis.close();
            secret = (SecretKey)ks.getKey("patapouf", password);
        }

        // Creation path: load(null, null) initialises an empty store, the new key is set under the
        // alias, and the whole store is written over the file, replacing any content it had.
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

        // getEncoded gives the raw key bytes. For the 512-bit key from generateSecretKey that is
        // 64 bytes, the length Realm's encryptionKey takes.
        encoded = secret.getEncoded();

        // The schema version and FacettsMigration go together: Realm needs the version raised and
        // the migration extended whenever a model class changes, or it refuses to open the
        // existing file.
        realmConfiguration = new RealmConfiguration.Builder()
                .name(currentUserId)
                .schemaVersion(55)
                .encryptionKey(encoded)
                .migration(new FacettsMigration())
                .build();
    }

    /**
     * Asks the AES KeyGenerator for 512 bits so that getEncoded returns 64 bytes, the size the
     * Realm configuration uses as its encryption key. A fresh SecureRandom seeds each call.
     */
    public static SecretKey generateSecretKey() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(512, secureRandom);

        return keyGenerator.generateKey();
    }

    /**
     * Calls every listener registered for evt, in registration order, on the caller's thread,
     * passing objectIds unchanged. An event with no list is ignored. Because the loop walks the
     * stored ArrayList itself, a listener must not add or remove listeners for the same event from
     * inside onEvents.
     */
    void notifyListeners(ControllerEvent evt, String... objectIds) {
        if(listeners.containsKey(evt)) {
            List<EventListener> evtListeners = (List<EventListener>) listeners.get(evt);
            for(EventListener evtListener : evtListeners) {
                evtListener.onEvents(objectIds);
            }
        }
    }

    // Deletes the messages, details and binary assets that belong to the chat room.
    private void deleteChatRoomContents(Realm realm, ChatRoom chatRoom) {
        // firstMessage and firstDetail record whether a condition has been added yet. A RealmQuery
        // without conditions matches every row, so each delete below is skipped while its flag is
        // still true.
        boolean firstDetail = true;
        RealmQuery<Message> messageQuery = realm.where(Message.class);
        // Collects the keys of the room avatar, of non-GIF message assets and of snap videos. The
        // same list drives both the asset deletion and the eviction from the image cache at the
        // end.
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
        // Builds mid = m1 OR mid = m2 ... with one condition per message in the room, so a single
        // findAll later deletes them all at once.
        for (Message message : chatRoom.getMessages()) {
            if (firstMessage) {
                messageQuery.equalTo("mid", message.getMid());
                firstMessage = false;
            } else {
                messageQuery.or().equalTo("mid", message.getMid());
            }
            BinaryAsset messageAsset = message.getBinaryAsset();
            // GIF assets are not collected, so their rows and cache entries survive the room's
            // deletion. Snap assets are collected whatever their type.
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
        // Example: keys k1, k2 and k3 give binaryKey = k1 OR binaryKey = k2 OR binaryKey = k3.
        // or() is inserted only before the second and later conditions, which keeps the query
        // valid.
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
        // Details are matched by rid and assets by key across the whole Realm, so any RawDetail
        // elsewhere with the same rid as one of this room's details is deleted as well. All of
        // this runs inside the caller's transaction.
        if (!firstMessage) {
            messageQuery.findAll().deleteAllFromRealm();
        }
        if (!firstDetail) {
            detailQuery.findAll().deleteAllFromRealm();
        }
        if (binaryKeys.size() > 0) {
            assetQuery.findAll().deleteAllFromRealm();
        }
        // The cache is evicted right away, inside the caller's still-open transaction. If the
        // caller later cancels, the rows come back but the cache entries stay gone.
        FlowController.getInstance().getImageStore().getCache().removeEntries(binaryKeys);
    }

    // A version of -100 applies the values without storing a new version.
    private void updateFacett(Realm realm, Facett facett, int version, JSONObject values, JSONObject flags)
            throws JSONException {
        // A stored version equal to the incoming one makes the whole call a no-op, so a repeated
        // payload writes nothing. -100 differs from any version this method stores, because it
        // never stores -100.
        if (version != facett.getVersion()) {
            String fid = facett.getFid();
            // Each key of values is routed by name. avatarBinaryToken, animatedAvatarBinaryToken,
            // pseudonym, displayName and NPIDS go to dedicated fields or assets, and any other key
            // becomes or updates a RawDetail of this facett with rid = fid.
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                switch (key) {
                    case "avatarBinaryToken": {
                        // Only a new token adds an avatar. The newest AVATAR asset by timestamp is
                        // compared, so each distinct change adds one asset and the older avatars
                        // stay attached to the facett.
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
                        // ProfileUtils.getVideoAsset supplies the current animated avatar. A
                        // matching token means nothing changed, and a new VIDEO asset is appended
                        // otherwise.
                        BinaryAsset current = ProfileUtils.getVideoAsset(facett);
                        if (current != null && token.equals(current.getBinaryToken())) {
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
                        // The same test appears for pseudonym, displayName and NPIDS: the write is
                        // skipped only when the stored value is non-empty and equal, so an empty
                        // stored value is always overwritten, even with an empty value.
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
                    // NPIDS arrives as a JSON array and is stored as its text, e.g. ["n1","n2"].
                    // The comparison is textual, so the same ids in another order count as a
                    // change.
                    case "NPIDS":
                        if (facett.getNPIDList().length() != 0
                                && facett.getNPIDList().equals(values.getJSONArray("NPIDS").toString())) {
                            continue;
                        }
                        facett.setNPIDList(values.getJSONArray("NPIDS").toString());
                        continue;
                    default: {
                        // Details are matched by name within this facett only. An existing one is
                        // updated in place when its value differs, and a missing one is created
                        // with largeText false and appended.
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
            // flags may be null. Each of moderator and network is applied only when the key is
            // present and the stored value differs.
            if (flags != null) {
                if (flags.has("moderator") && facett.isModerator() != flags.getBoolean("moderator")) {
                    facett.setModerator(flags.getBoolean("moderator"));
                }
                if (flags.has("network") && facett.isNetwork() != flags.getBoolean("network")) {
                    facett.setNetwork(flags.getBoolean("network"));
                }
                // retails is acted on only for active facetts. True with no official room creates
                // the broadcast room now; false with one only sets a flag, and the removal happens
                // after the version is stored.
                if (flags.has("retails") && facett.isActive()) {
                    long officialCount = facett.getChatRooms().where().equalTo("official", true).count();
                    if (flags.getBoolean("retails") && officialCount == 0) {
                        ChatRoom broadcast = realm.createObject(ChatRoom.class);
                        broadcast.setMessages(new RealmList());
                        // The broadcast room's gid is the fid followed by "_r-all", e.g. fid f1
                        // gives f1_r-all. The removal below passes exactly this gid with fid as
                        // owner.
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
            // -100 is the value findOrCreateFacett passes when applying values to a new facett, so
            // no version is recorded then and the next server version still differs and is
            // applied.
            if (version != -100) {
                facett.setVersion(version);
            }
            String[] updatedIds = {fid};
            // Marking the fid pending makes syncFacett skip a further details request for it.
            if (!pendingIds.contains(fid)) {
                pendingIds.add(fid);
            }
            // A network facett whose member count is still -1 starts NetworkInfoTask with "none"
            // as its first argument and the fid as its second.
            if (facett.isNetwork() && facett.getMembersNbr() == -1) {
                List args = new ArrayList();
                args.add("none");
                args.add(fid);
                FlowController.getInstance().startAsyncTask(NetworkInfoTask.class, args);
            }
            if (updatedIds != null) {
                // These notifications run inside the caller's still-open transaction, before it
                // commits, unlike most notifications in this class.
                notifyListeners(ControllerEvent.FacettUpdated, updatedIds);
                Log.i(logTag, "facettupdate");
            }
            if (broadcastAdded) {
                notifyListeners(ControllerEvent.BroadCastAdded);
            }
            if (broadcastRemoved) {
                removeConversationGroupChat(fid, fid + "_r-all");
                notifyListeners(ControllerEvent.BroadCastRemoved);
            }
        }
    }

    /**
     * Adds a UserAccount only when no account already holds this token, and needs an open
     * transaction. A different token adds a second account, and getSelf then returns whichever row
     * findAll lists first.
     */
    private void storeApiToken(String apiToken, Realm realm) {
        if (realm.where(UserAccount.class).equalTo("APIToken", apiToken).count() == 0) {
            realm.createObject(UserAccount.class).setAPIToken(apiToken);
        }
    }

    /**
     * Returns an existing facett untouched, or creates it with the pseudonym, empty when null, and
     * applies values through updateFacett with -100. The existing-facett path returns with the
     * transaction still open and the finally block cancels it, while the create path commits.
     * realm must not already be in a transaction, since beginTransaction is called
     * unconditionally.
     */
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

    /**
     * Common exit for most methods. A transaction left open by an early return, a conditional
     * commit that was skipped or an exception is cancelled before close, so partial writes are
     * discarded.
     */
    private void closeRealm(Realm realm) {
        if (realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        realm.close();
    }

    /**
     * Sets promoted on the room and adds it to the liveChats of every active, non-network facett
     * that has no room with that gid yet. Returns true when promoted was newly set or any list
     * grew, so callers can commit only on a real change. It needs an open transaction.
     */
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

    /**
     * Works inside or outside a caller's transaction, opening and committing its own only when
     * none is open. createObject with a primary key throws when the fid already exists, so callers
     * check existence first.
     */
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


    /**
     * Turns a pending request into a contact. It deletes facett1's requests about fid2, adds fid2
     * to facett1's contacts, makes sure a direct room fid1_fid2 exists with facett1 as member, and
     * posts a warning message when the link is new. It needs an open transaction and only fills
     * the returned PendingNotifications, which the caller may dispatch.
     */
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

        // linked stays true when fid2 was already a contact. That suppresses the warning message
        // below, so a repeated link adds nothing to the room.
        boolean linked = true;
        if(facett1.getContacts().where().equalTo("fid", fid2).count()==0) {
            linked =  false;
            facett1.getContacts().add(facett2);
        }

        // Network facetts get no direct room. For them NetworkInfoTask is started further down
        // with both fids.
        if(!facett2.isNetwork()) {
            ChatRoom chatroom = null;
            // Direct room gids are ownFid_hisFid, e.g. a and b give a_b, the same format
            // getOrCreateChatRoom builds.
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
                // The resource text holds the placeholder xxx, which is replaced with the new
                // contact's display name.
                m.setText(FlowController.getInstance().getResourceString(R.string.contact_new).replace("xxx",facett2.getDisplayName()));
                m.setTimestamp(System.currentTimeMillis());
                m.setServerTimestamp(System.currentTimeMillis());
                m.setRead(true);
                m.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
                m.setType(MessageType.WARNING);

                chatroom.getMessages().add(m);
                chatroom.setLastMessageTimestamp(System.currentTimeMillis());
                // Set only when a warning was added, so NewMessageAdded is dispatched only then,
                // while facettFriendingIds is always set.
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

    /**
     * First record with the async id, or null. The callers treat null as an unknown task.
     */
    private AsyncTaskRecord findAsyncRequest(Realm realm, String asyncID) {
        RealmResults<AsyncTaskRecord> arr = realm.where(AsyncTaskRecord.class).equalTo("asyncID", asyncID).findAll();
        if(arr.size()>0) {
            return arr.first();
        }
        return null;
    }

    /**
     * 130 random bits written in base 32 give at most 26 characters, since 32^26 equals 2^130, and
     * fewer when the leading bits are zero. Used for message primary keys and async task ids.
     */
    public static String createMessageId() {
        return new BigInteger(130, random).toString(32);
    }
    /**
     * Same generator and format as createMessageId, so binary keys are also at most 26 base-32
     * characters.
     */
    public static String newBinaryKey() {
        return new BigInteger(130, random).toString(32);
    }



    public  void updateActivityTimestamps(String  fid) {
        // Sets lastMB and lastPD to the local clock for the facett. An unknown fid commits nothing
        // and closeRealm cancels the transaction. updateFacettInfo later compares server values
        // with these fields.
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

    /**
     * Returns one String[4] per distinct NPID among the facett's network contacts: NPID, label,
     * fid and bubble style. A later contact with an NPID already seen is skipped. An unknown fid
     * gives an empty list.
     */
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
                        // The label prefers an "acr" detail, then the display name shortened by
                        // LinkTextCipher.trimToDisplayLength, then an empty string. A missing
                        // bubbleStyle detail also gives an empty string.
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


	//LIVE IGNORE
    public void unignoreFacett(String hisFid) throws JSONException {
        // Removes hisFid from facettsWhoIgnoreMe in the live chats of the facett hisFid itself.
        // Once the Realm is closed, it resends the notification mode of every affected live that
        // does not have mode none through CommunityUpdateNotifTask. LiveIgnoredChanged fires in
        // every case.
        Realm realm = getRealm();
        List<String[]> livesInfo = new ArrayList<String[]>();
        try {
            realm.beginTransaction();
            Facett facett = getFacett(realm,hisFid);
            if(facett !=null && facett.isValid()) {
                // contains runs on the quoted form, e.g. "\"abc\"", inside the array's JSON text,
                // so fid abc does not match an entry abcd.
                if (facett.getLiveChats().where().contains("facettsWhoIgnoreMe", "\"" + hisFid + "\"").count() > 0) {
                    RealmResults liveList = facett.getLiveChats().where().contains("facettsWhoIgnoreMe", "\"" + hisFid + "\"").findAll();
                    for (int i = 0; i < liveList.size(); i++) {
                        ChatRoom liveChat = (ChatRoom) liveList.get(i);
                        JSONArray facettsWhoIgnoreMe = liveChat.getFacettsWhoIgnoreMe();
                        // The array is rebuilt without any occurrence of hisFid and written back
                        // through the setter.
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
                    // Commits only when some live matched. Otherwise closeRealm cancels the empty
                    // transaction.
                    realm.commitTransaction();
                }
            }
        } finally {
            closeRealm(realm);
        }
        // Each task gets three params in order: hisFid, the live gid and the NotifMode name
        // collected inside the transaction.
        for (String[] strings: livesInfo){
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(hisFid);
            params.add(strings[0]);
            params.add(strings[1]);
            FlowController.getInstance().startAsyncTask(CommunityUpdateNotifTask.class,params);
        }
        notifyListeners(ControllerEvent.LiveIgnoredChanged);
    }

    /**
     * First UserAccount row, or null. Other methods treat it as the signed-in account.
     */
    public UserAccount getSelf(Realm realm) {
        RealmResults<UserAccount> result = realm.where(UserAccount.class).findAll();
        return result.size() >0 ? result.first() : null;
    }


    /**
     * Looks the direct room ownFid_hisFid up by gid across all owners. It creates the room only
     * when both facetts exist, with both as members and attached to ownFacett's chatRooms. It
     * joins a caller's transaction or runs its own, and ChatRoomCreated fires from finally, which
     * inside a caller's transaction is before that caller commits.
     */
    public ChatRoom getOrCreateChatRoom(Realm realm ,String ownFid, String hisFid) {
        String gid = ownFid+"_"+hisFid;
        RealmResults<ChatRoom> result = realm.where(ChatRoom.class)
                .equalTo("gid", gid)
                .findAll();
        ChatRoom result2;
        // isOwnTransaction decides who commits. A caller that is already in a transaction commits
        // the new room itself.
        boolean isOwnTransaction = !realm.isInTransaction();
        String[] event = null;
        try {
            if (result.size() >= 1) {
                result2 = result.first();
            } else {
                if (isOwnTransaction) {
                    realm.beginTransaction();
                }
                // getFacett never creates, so an unknown fid on either side returns null without
                // writing anything.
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
            // Cancels only an own transaction that was not committed: both facetts missing, or an
            // exception during creation.
            if (isOwnTransaction && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            // listeners are notified once the transaction is closed
            if (event != null) {
                notifyListeners(ControllerEvent.ChatRoomCreated, event);
            }
        }

        return result2;
    }

    /**
     * Lookup only: it never creates. As a side effect, an existing facett with an empty display
     * name queues GetFacettDetailsTask on every call.
     */
    public Facett getFacett(Realm realm, String fid) {
        return findOrCreateFacett(realm,fid,false);
    }

    /**
     * Returns the facett for fid, creating it when unknown and forcing
     * GetFacettDetailsForRadarTask with fid, pseudo and email. Before creating, the lookup is
     * repeated under synchronized(this). A null or empty fid returns null. Creation opens its own
     * transaction, so realm must not be in one.
     */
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

    /**
     * getFacett comes first. On null, the five-argument findOrCreateFacett creates the facett with
     * values as pseudonym and applies object and actionControl. That path opens its own
     * transaction, so realm must not be in one.
     */
    public Facett getOrCreateFacett(Realm realm, String fid, String values, JSONObject object, JSONObject actionControl) throws JSONException {
        Facett mFacett = getFacett(realm,fid);
        if (mFacett==null) {
            mFacett = findOrCreateFacett(realm, fid, values, object, actionControl);
        }
        return mFacett;
    }

    /**
     * A null fid returns null and an empty one throws. An existing facett is returned, and an
     * empty display name queues GetFacettDetailsTask. An unknown fid is created only when update
     * is true, then its details are queued; creation joins the caller's transaction or opens its
     * own.
     */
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
                        // Inside a transaction it opened itself, the lookup is first repeated
                        // without creating, and a found facett is returned at once.
                        if (isOwnTransaction) {

                            realm.beginTransaction();
                            getFacett = findOrCreateFacett(realm, fid, false);
                            if (getFacett != null) {
                                return getFacett;
                            }
                        }

                        Log.i(logTag,"getFacett create Facetts:" +fid);

                        // Only the fid and timestamp are set. Everything else keeps model defaults
                        // until GetFacettDetailsTask fills it in.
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
                        // Only an own transaction is cancelled before the rethrow. A joined one is
                        // left for the caller to cancel.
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


    /**
     * Stores an incoming picture, or a snap when binaryType is Snap, as a message whose assets
     * wait for download. The room comes from cid (a live room that must exist), from gid (a group
     * room created on demand) or else is the direct room dest_fid. Returns notification data, or
     * null for a live message already stored with the same markedID and time.
     */
    public DisplayNames addMessageAssetFromServer(IncomingMessage msg) throws JSONException {
        JSONObject json = msg.payload;
        DisplayNames msgAdded = null;
        String[] event = null;
        String fid = json.getString("fid");
        String dest = json.getString("dest");
        Realm realm = getRealm();
        try {
            // The sender must already be stored, since getFacett does not create it. The
            // direct-room path reads its display name.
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

            // timestamp is the payload's time when present, else the IncomingMessage timestamp.
            // Live messages keep it as their local time, while the others store the arrival time
            // locally and keep it only as serverTimestamp.
            long timestamp = msg.timestamp;
            if (json.has("time")) {
                timestamp = json.getLong("time");
            }
            String token = json.optString("binaryToken","");
            String fingerPrint = json.optString("binaryInfo","");

            String encryptBinaryToken = json.optString("encryptedBinaryToken", "");


            String markedID =  json.optString("markedID","");
            String mid = msg.msgId;
            // The duplicate check applies to live rooms only. isMessageMarked opens its own Realm
            // and sees committed messages only.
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

                // The picture's asset has type AVATAR and a random key. Its info, token and
                // encrypted token come from the payload, with an empty string when missing.
                BinaryAsset binaryAsset = createBinaryAssetWithKey(realm, BinaryType.AVATAR, newBinaryKey() , timestamp);
                binaryAsset.setBinaryInfo(fingerPrint);
                binaryAsset.setBinaryToken(token);
                binaryAsset.setEncryptBinaryToken(encryptBinaryToken);
                msgObject.setBinaryAsset(binaryAsset);
                msgObject.setStatus(MessageStatus.LEFT_NOT_DOWNLOADED);
                msgObject.setType(MessageType.PICTURE);
                msgObject.setText(context.getResources().getString(R.string.message_picture));
                // A Snap adds a second asset of type VIDEO and switches type and text.
                // encryptedSnapBinaryToken and snapBinaryInfo are required, and their absence
                // throws before commit, after which closeRealm cancels.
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

                // Messages flagged catch_up are stored as already read.
                if(json.has("catch_up")) {
                    msgObject.setRead(true);
                }
                chatRoom.getMessages().add(msgObject);
                // The room's last-message time takes the server timestamp even when the message
                // itself uses local time.
                chatRoom.setLastMessageTimestamp(timestamp);
                realm.commitTransaction();
                // DisplayNames carries the room gid in name, the new local message id in
                // shortName, the room or sender label in displayName, the preview text in nickname
                // and the sender's display name in alias.
                msgAdded = new DisplayNames(this);
                msgAdded.name = chatRoom.getGid();
                msgAdded.shortName = msgID;
                msgAdded.displayName = chatName;
                msgAdded.nickname = msgObject.getText();
                msgAdded.alias = hisFacett.getDisplayName();
                event = new String[]{dest, chatRoom.getGid()};
            }else{
                msgAdded = null;
            }
        } finally {
            closeRealm(realm);
        }
        if (event != null) {
            notifyListeners(ControllerEvent.NewMessageAdded, event);
        }
        return msgAdded;
    }

    public String addShifumiMessage(String fid, int value ,String hisFid) throws JSONException {
        // Adds an outgoing shi-fu-mi message to the direct room fid_hisFid. Its JSON holds two
        // entries: hisFid with response -1, no answer yet, and fid with value. setMessageResponse
        // and updateShifumiResponses later rewrite that JSON. getOrCreateChatRoom joins this
        // transaction.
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
            notifyListeners(ControllerEvent.NewMessageAdded, event);
        }
        return id;
    }

    public String addBinaryAsset(String fid, BinaryType binaryType) {
        // Creates a LOCAL_INIT asset of the given type, attaches it to the facett and returns its
        // new key. The facett must exist, since getFacett does not create it.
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

    /**
     * Synchronized on this instance, as is the other addMessageInChatRoom. With hisFid,
     * findOrCreateChatRoom treats hisFid as a group gid owned by ownFid; otherwise chatRoomGid is
     * looked up without creation. With no room nothing is committed and null is returned.
     */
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
                chatRoom = getChatRoom(realm, chatRoomGid);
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
                // Stored as a RICH message with the text "Sticker" and the given JSON as payload,
                // already read and marked as sending.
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
            notifyListeners(ControllerEvent.NewMessageAdded, event);
        }
        return messageId;
    }

    public void deleteFile(Context context){
       // Deletes the file named after currentUserId in the files directory, the directory Realm
       // uses by default, so this is the Realm file itself. The keystore file stays, and the
       // boolean from delete is not checked.
       File file  = new File(context.getFilesDir(), currentUserId);
        file.delete();
    }

    public void wipeData(Context context){
        // Runs in this order: every Realm row is deleted, then the file, then all default shared
        // preferences including seqnum, then the socket is closed. The in-memory pendingIds and
        // scheduledKeys are kept, so ids requested before the wipe are still skipped.
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
        deleteFile(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        FlowController.getInstance().closeSocket();
    }

    public void setDataHandler(DoneListener _dataHandler){
        dataHandler = _dataHandler;
    }

    /**
     * Adds the specified listener to this instance's listener collection.
     *
     * @param listener the listener to add
     */
    public void addDataListener(ControllerEvent type , EventListener listener) {
        // The stack trace feeds the log only, reporting the class and method that registered the
        // listener.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        Log.i("DATA_LISTENER" ,"addDataListener " +type.name() +" method:"+stackTrace[3].getClassName()+" "+stackTrace[3].getMethodName());
        // A listener already registered for this type is not added twice, though the same listener
        // may be registered under other types.
        if(!listeners.containsKey(type)){
            ArrayList<EventListener> list = new ArrayList<>();
            list.add(listener);
            listeners.put(type, list );
        }else if(!((List)listeners.get(type)).contains(listener)){
            ((List)listeners.get(type)).add(listener);

        }
    }

    public void syncFacett(String fid) {
        // Queues GetFacettDetailsTask at most once per fid. Since pendingIds is never emptied
        // here, a later sync of the same fid does nothing for the life of the instance.
        if (!pendingIds.contains(fid)) {


            List<String> args = new ArrayList<String>();
            args.add(fid);

            Log.i("mamama","syncFacettWithServer : " + fid);


            FlowController.getInstance().startAsyncTask(GetFacettDetailsTask.class, args);

            pendingIds.add(fid);
        }
    }

    public void addPosition(String fid,int position) {
        // Always creates a new Service row, even when one with the fid exists. updatePosition
        // changes an existing row instead.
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
        // Applies a server profile to the facett, creating it first when needed, in one
        // transaction. position is passed to updateFacett as the version, so a stored version
        // equal to it skips the update and -100 applies it without recording a version.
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
                // createFacett sees the open transaction and joins it instead of opening its own.
                mFacett = createFacett(realm, fid);
            }
            updateFacett(realm, mFacett,position, jsonObject,actionControl);
            realm.commitTransaction();
        } finally {
            closeRealm(realm);
        }
    }

    /**
     * Sets the state of every asset carrying the token, collects the gids of rooms whose messages
     * hold that token in their main asset, and notifies MessageEdited for them. State OK also
     * fires GifDownloaded. A null token does nothing.
     */
    public void updateBinaryState(String token, BinaryState binaryState) {
        List<String> chatRoomGids = null;
        if (token != null) {
            Realm realm = getRealm();
            try {
                realm.beginTransaction();
                // Several assets can share one token, since each GIF message gets its own asset
                // with the hashed URL as token, so one download updates all of them.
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
                // Commits even when nothing matched. The room lookup after it runs outside the
                // transaction.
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
                notifyListeners(ControllerEvent.MessageEdited, (String[]) chatRoomGids.toArray(new String[0]));
            }
            if (binaryState == BinaryState.OK) {
                notifyListeners(ControllerEvent.GifDownloaded);
            }
        }
    }

    public void updateMessageStatus(String mid, MessageStatus newStatus) {
        // Sets the status of the message with this local id. A GIF asset in FAILED is reset to
        // NOT_DOWNLOADED together with it. An unknown mid is only logged, and the empty
        // transaction still commits.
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
            notifyListeners(ControllerEvent.MessageEdited, (String[]) chatRoomGids.toArray(new String[0]));
        }
    }

    public void setLiveNotifMode(String liveGid, NotifMode modeNotif) {
        // One transaction per matching room. LiveNotifChanged fires with the gid even when no room
        // matched.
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
        notifyListeners(ControllerEvent.LiveNotifChanged, liveGid);
    }


    public void requestNetworkInfo(String fid, String hisFid) {
        // Starts NetworkInfoTask with fid and hisFid and marks fid pending, so syncFacett skips
        // fid from then on.
        List<String> params = new ArrayList<String>();
        params.add(fid);
        params.add(hisFid);
        FlowController.getInstance().startAsyncTask(NetworkInfoTask.class, params);
        pendingIds.add(fid);
    }


    public void setMessageResponse(String mid, String responseFid, int response) throws JSONException {
        // Rebuilds the shi-fu-mi JSON of each message with this mid. The entry whose fid equals
        // responseFid gets the new response, and the others are copied through a toString round
        // trip. Example: [{a,-1},{b,2}] with responseFid a and response 1 becomes [{a,1},{b,2}].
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

                // The room query repeats for every matching message, so a gid can appear more than
                // once in the list passed to MessageEdited.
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

    /**
     * getForcedFacett receives ownerFid in its fid position, so that facett is looked up or
     * created. NearbyHitsTask is forced when more than 1,200,000 ms have passed since its stored
     * crossing. Example: stored 1,000,000 and timestamp 2,300,000 differ by 1,300,000, so the task
     * starts; the new timestamp is stored either way.
     */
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
        // Creates an empty, non-live group room with gid orgFid owned by fid, unless that pair
        // already exists, in its own Realm and transaction. The owner facett must exist, since
        // getFacett does not create it. ChatRoomCreated follows closeRealm, and only for a new
        // room.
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
        // Replaces the key of the message's main asset for AVATAR or of its snap asset for VIDEO.
        // Any other type changes nothing but still notifies MessageEdited for the rooms holding
        // the message. An unknown mid notifies nothing.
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
        // Changes the status of the first request userFid holds about newContactFid. Without such
        // a request nothing is committed or notified.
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
        // For each room with gid orgFid, the newest message by local timestamp whose markedId is
        // mid, searched across all rooms, gets timestamp as both its times. The room's last time
        // only moves forward. With no room for orgFid nothing changes.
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
        // Marks the asset with this key as uploaded by storing the server token and setting OK,
        // then notifies FacettUpdated for fid. An unknown key throws on the null result and
        // closeRealm cancels.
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
        // Adds from to member_delivered of each message with the markedId, but only in rooms that
        // count for this receipt: official rooms, or the room orgFid when it is direct or a group
        // owned by fid. A member already delivered or read is not added. Every room holding the
        // message is reported, matched or not.
        List<String> updated = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Message> messages = realm.where(Message.class).equalTo("markedId", markedId).findAll();
            if ( messages.size() == 0){
                Log.e(logTag, "updateMessageStatus - A problem occured, a wrong message " + markedId + " appears");
            }
            else {
                // findOrCreateFacett with update true joins this transaction and creates the
                // reporting facett when unknown.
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
        // Removes fidRemoved from the group orgFid owned by fidOwner, creating that room on
        // demand. When the owner removes itself a warning reads group closed or you were removed,
        // depending on isClosing. GroupMemberUpdated fires with orgFid in every successful call.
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
        // The facett must already exist. It is marked active, given the display name and a new
        // description detail (large text) and title detail, added again on every call.
        // autoContactRequests goes to setDiscoveryBySearch and searchable to setAutoFriend.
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
            // When not firstTime, the promoted lives of another active, non-network facett are
            // copied, so the new facett lists the same promoted lives.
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
        // Creates the live room gid when missing, then for every room with that gid links it and
        // applies details, avatar token and the counters nbu, nbKif, nbm and mode when they
        // differ. It commits only when something changed. LiveCreated fires for a new room and
        // LiveNotifChanged otherwise, even when nothing changed.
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
                // The new room is not attached to any facett yet. The loop below finds it in this
                // same transaction and links it.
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

                // promoted rooms go to every active non-network facett through
                // addChatRoomToLiveChats; any other room goes only to fid's liveChats, when not
                // already there.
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
                                // A new token creates a new AVATAR asset. The old asset row is
                                // deleted only after the room points at the new one.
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
                    // valueOf throws IllegalArgumentException for a name NotifMode lacks, and
                    // closeRealm then cancels everything applied so far.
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
        // Always creates a new live room whose gid is the fid parameter, turns each entry of
        // details into a RawDetail with rid = that gid, and adds the room to the owner's
        // liveChats. lastMessageTimestamp starts at 0 and the owner facett must exist.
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


    public void updateChatRoom(String fid, String mid, JSONObject result, ChatRoomEvent eventType) throws JSONException {
        // Applies a group payload to the rooms with gid mid owned by fid: members, details, avatar
        // and editable flag. With NOT_CREATION, membership changes add warning messages, and
        // members without a display name are deferred to GetFacettDetailsTask plus
        // AddGroupMemberAfterDetailsTask. With CREATION, members are added silently and
        // ChatRoomCreated fires. One transaction covers it all, and notifications follow
        // closeRealm.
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
                        // userExists opens its own Realm, reads committed data only, and counts a
                        // facett as known only when it has a display name.
                        if (!userExists(member) && eventType == ChatRoomEvent.NOT_CREATION) {
                            idsToRequestDetails.add(member);
                        } else {
                            // findOrCreateFacett with update true joins this transaction and
                            // queues details for any facett it creates.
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
                FlowController application = FlowController.getInstance();
                if (result.has("groupMembers")) {
                    boolean modified = false;
                    List<Facett> membersToAdd = new ArrayList<Facett>();
                    List<Facett> membersToRemove = new ArrayList<Facett>();
                    RealmList<Facett> currentMembers = chatRoom.getMembers();
                    for (Facett member : receivedMembers) {
                        // Example with NOT_CREATION: current {a,b} and received {b,c} add c with a
                        // member-added warning and remove a with a member-removed warning.
                        // Deferred members are missing from receivedMembers, so one already in the
                        // room counts as removed.
                        if (!currentMembers.contains(member) && eventType == ChatRoomEvent.NOT_CREATION) {
                            membersToAdd.add(member);
                            Message historyMessage = realm.createObject(Message.class, createMessageId());
                            String facettName = ProfileUtils.getDisplayName(member);
                            historyMessage.setText(application.getResourceString(R.string.group_member_added).replace("xxx", facettName));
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
                            String displayName = ProfileUtils.getDisplayName(member);
                            historyMessage.setText(application.getResourceString(R.string.group_member_removed).replace("xxx", displayName));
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
                    // Removals and additions run only after both loops, so currentMembers is not
                    // changed while it is being iterated.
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
                // The owner and fid keys both set editable to true exactly when their value equals
                // fid. When both are present, the fid key is applied last and wins.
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
                // On creation, a room left non-editable gets a you-were-added warning and a
                // NewMessageAdded notification.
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
                // Deferred ids get two tasks each: one to fetch their details, and one with fid,
                // the id and mid to add them to the group afterwards.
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
        // Dedup key: communityRegistrationId alone when fromDB is true, else user plus the id,
        // e.g. user u1 and id c9 give u1c9. fromDB reaches the task as the string "true" or
        // "false".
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
            FlowController.getInstance().startAsyncTask(CommunityGetDetailsTask.class, taskParams);
            scheduledKeys.add(key);
        }
    }

    //  ---------------- Add/update service shortcuts   --------------------------------------
    public void addAsyncTask(String className, List params) {
        // Stores the task as not forced.
        enqueueAsyncTask(className, params, false);
    }

    public void enqueueAsyncTask(String className, List params, boolean inOverflowMode) {
        // Persists a task as an AsyncTaskRecord with one AsyncTaskParam per parameter, numbered
        // from 0 and tagged with a new async id. A null parameter drops the task silently. An
        // identical task, same class and params in order, is not stored again, but dataHandler
        // still gets onDone. Every param is cast to String.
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
            // Auto refresh is turned off while writing and turned back on in finally, before the
            // Realm is closed.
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

                // A new record starts with zero executions. incrementAsyncExecution raises the
                // count and getAsyncTaskExecution reads it back.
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
        // Applies a service payload in one transaction. An unknown service writes nothing, yet
        // ServiceUpdated still fires. displayName also sets updated, and the avatar tokens add an
        // asset only when no asset of the service carries that token. Every other key appends a
        // new RawDetail, so a repeated payload adds the same details again.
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
        // Upserts one RawDetail per language key in descriptionI18n and titleI18n, with rid =
        // serviceFid. It commits only when a detail was created or a value changed; otherwise
        // closeRealm cancels. An empty stored value is always rewritten.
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
        // Sets network and tags the facett with the network string resource. An unknown fid writes
        // nothing, yet ActiveFacettCreated still fires with the fid.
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
        // Creates each unknown fid tagged "Facetts" and attaches it to the first UserAccount. Fids
        // already stored are neither changed nor attached. An account must exist, since user is
        // used without a null check.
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
        // Opens and closes its own Realm and sees committed data only. True when a message has
        // both this markedId and exactly this server timestamp.
        Realm sharedRealm = this.getRealm();
        try {
            return sharedRealm.where(Message.class).equalTo("markedId", markedId).equalTo("serverTimestamp", serverTimestamp).findAll().size() > 0;
        } finally {
            sharedRealm.close();
        }
    }

    public boolean hasAsyncTasksOfTypes(List taskTypes) {
        // Scans every record for a class name in taskTypes. Any error is logged and read as false.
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
        // Syncs one facett's lists from the server: friendsList becomes contacts,
        // pendingIgnoredList received requests and pendingFriendingList sent requests, creating
        // facetts as needed. Existing contacts and requests are kept and nothing is removed. A
        // null object does nothing, and the result is always true.
        if (object != null) {
            Realm expandedRealm = getRealm();
            try {
                expandedRealm.beginTransaction();
                JSONArray results;
                String fid = object.getString("fid");
                List<Facett> contactList = new ArrayList<Facett>();
                List<Facett> pendingFacetts = new ArrayList<Facett>();
                List<Facett> ignoredFacetts = new ArrayList<Facett>();
                // The user facett must exist, since getFacett does not create it.
                Facett user = getFacett(expandedRealm, fid);

                results = object.getJSONArray("friendsList");
                for (int i = 0; i < results.length(); i++) {
                    Facett friendOfFriend = findOrCreateFacett(expandedRealm, results.getString(i), true);
                    contactList.add(friendOfFriend);
                }

                // All three arrays are required. getJSONArray throws for a missing one, and
                // closeRealm then cancels the whole transaction.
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

                // the contacts are signalled once their details are stored
                String[] friends = new String[contactList.size()];
                for (int i = 0; i < friends.length; i++) {
                    friends[i] = contactList.get(i).getFid();
                }
                FlowController.getInstance().getFacettDetails(friends, new FriendingDetailsCallback(this, fid));

                // lives is read after commit, so a missing lives array throws only once the lists
                // are already stored. Each entry's cid goes through requestCommunityDetails with
                // its dedup.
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
    public DisplayNames addMessageFromServer(IncomingMessage serverMessage) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {


        // Like addMessageAssetFromServer, a cid selects a live room that must already exist, a gid
        // a group room created on demand, and otherwise the direct room dest_fid. Here the live
        // room's label also comes from its name detail.
        JSONObject json=serverMessage.payload;

        String owner,from,gid="";

        ChatRoom chatRoom;

        from=json.getString("fid");
        owner=json.getString("dest");

        Realm realm = getRealm();
        Log.i("GGGGGGGGGGGGGGGGGGGGG", "addMessageFromServer from serv start");
        String text,idMessage;
        DisplayNames messageAddResult=null;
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
            // Time precedence is a positive IncomingMessage timestamp, then the payload time, then
            // now. addMessageAssetFromServer checks the payload time first.
            long time=System.currentTimeMillis();
            if (serverMessage.timestamp>0)
                time=serverMessage.timestamp;
            else if (json.has("time"))
                time=json.getLong("time");

            // Encrypted text is decrypted with session. Otherwise MyMsg is required and getString
            // throws when it is missing.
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
            // A GIF is trimmed text without spaces that matches WEB_URL and whose extension, per
            // FileNameUtil.getFileExtension, equals ".gif" ignoring case.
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

                // The token is a hash of the URL, so every message with the same GIF shares it. A
                // new asset copies the state of an existing asset with that token instead of
                // starting at NOT_DOWNLOADED.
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
            messageAddResult = new DisplayNames(this);
            messageAddResult.name= chatRoom.getGid();
            messageAddResult.shortName=idMessage;
            messageAddResult.displayName=name;
            messageAddResult.nickname=text;
            messageAddResult.alias=facett.getDisplayName();


        } finally {
            closeRealm(realm);
        }
        if (values != null) {
            notifyListeners(ControllerEvent.NewMessageAdded, values);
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
    public void removeDataListener(ControllerEvent eventType, EventListener listener) {
        // Same stack trace logging as addDataListener. An unknown type or an unregistered listener
        // is ignored.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        Log.i("DATA_LISTENER","removeDataListener "+eventType.name() +" method:"+stack[3].getClassName()+" "+stack[3].getMethodName());
        if (this.listeners.containsKey(eventType)) {
            if (((List) this.listeners.get(eventType)).contains(listener)) {
                ((List) this.listeners.get(eventType)).remove(listener);
            }
        }
    }

    /**
     * Deletes a conversation from the database.
     *
     * @param gid  the chat room gid.
     *
     */
    public void storeApiToken(String apiToken) {
        // Wraps the private storeApiToken in its own transaction. A token already stored adds
        // nothing, and the empty transaction still commits.
        Realm realm = getRealm();
        try {
            realm.beginTransaction();

            storeApiToken(apiToken,realm);
            realm.commitTransaction();

        } finally {
            closeRealm(realm);
        }
    }

    public void updatePosition(String fid, int position){
        // Updates the first Service row with the fid. With none found, nothing is written.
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
        // Detaches the facett's asset with this key, deletes its row and notifies FacettUpdated.
        // The image cache is left alone, and the facett must exist.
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
            notifyListeners(ControllerEvent.FacettUpdated, emitValues);

    }

    /**
     * Stores the new kiff count of a message and notifies when it grew.
     */
    public void updateNbrKif(String cid, String markedID, int count){

        Realm realm = getRealm();
        String[] emitValues=null;
        try {
            // The newest room with the gid, by room timestamp, is used, then its newest message
            // with the markedID.
            RealmResults<ChatRoom> roomResults=realm.where(ChatRoom.class).equalTo("gid",cid).findAllSorted("timestamp",Sort.DESCENDING);
            if (roomResults.size()>0){
                ChatRoom chatRoom=roomResults.first();

                RealmResults<Message> rows=chatRoom.getMessages().where().equalTo("markedId", markedID).findAllSorted("timestamp",Sort.DESCENDING);
                if (rows.size()>0) {
                    Message message = rows.first();
                    realm.beginTransaction();
                    // A negative stored count counts as 0. Example: stored 3 and count 5 give nbr
                    // 2 and kiffAdded with [cid, "2"]; count 2 stores 2 and notifies nothing.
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
            notifyListeners(ControllerEvent.kiffAdded, emitValues);
    }

    public void updateMessageStatus(String fid, String destionation,String msgID,String lives){
        // Read receipt counterpart of markMessageDelivered. In the same qualifying rooms, the
        // facett named by lives is added to member_readed and removed from member_delivered, and
        // is created when unknown. Every room holding a message is reported.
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
            notifyListeners(ControllerEvent.MessageEdited, arrayList.toArray(new String[0]));

    }


    public void updateListPromotedLives(String owner, JSONArray jsonArray){
        // Makes the promoted lives match jsonArray. Known gids are promoted and linked, unknown
        // ones are requested with fromDB true after the transaction ends, and promoted rooms
        // missing from the array are removed from the chatRooms list of each active non-network
        // facett.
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
                if (chatRooms.size()>0){
                    boolean isAdded=addChatRoomToLiveChats(realm,chatRooms.first());
                    // added turns true on any change, addition or removal, and it gates the
                    // commit, the cancel and LiveNotifChanged together.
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
            // A bad entry is logged. The transaction is then still open, closeRealm cancels it,
            // and no community request is made.
            Log.e(getClass().getSimpleName(), "updateListPromotedLives - " + e.getMessage());
        }
        finally {
            closeRealm(realm);
        }

        if (added)
            notifyListeners(ControllerEvent.LiveNotifChanged);
    }

    public void updateDiscoveryBySearch (String fidOwner, boolean isSearched){
        // The facett must exist, since getFacett does not create it.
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
        // Adds a received CONTACT message in the direct room fidOwner_from, with JSON naming the
        // shared contact fid. The message keeps time locally, while now becomes both its server
        // time and the room's last time. Returns gid, text and the sender's display name.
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
            notifyListeners(ControllerEvent.NewMessageAdded, values);
        }
        return result;

    }

    /**
     * Stores the responses of a shifumi challenge in its messages.
     */
    public String[] updateShifumiResponses(String challengeId, JSONArray responses) throws JSONException {
        // Rewrites the JSON of each SHIFUMI message with the challenge id from the server: fid
        // plus the integer parsed from sendMessage.response, and marks it unread. The returned
        // values describe the last room processed, or null with no match. ShifumiUpdated fires in
        // every case.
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
                        // The opponent is the last member whose fid differs from the owner. A room
                        // with only the owner leaves both opponent fields empty.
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
            notifyListeners(ControllerEvent.MessageEdited, editedGids.toArray(new String[0]));
        }
        notifyListeners(ControllerEvent.ShifumiUpdated);
        return values;
    }

    /**
     * Adds a shifumi challenge received from the server, both players
     * starting without a response.
     */
    public String[] addShifumiFromServer(JSONObject json, long serverTime) throws JSONException {
        // Stores a received challenge in the direct room dest_from with both responses at -1.
        // challengeID and markedID are required. Returns the gid and the sender's name, and
        // ShifumiCreated carries dest.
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
            notifyListeners(ControllerEvent.NewMessageAdded, values);
        }
        notifyListeners(ControllerEvent.ShifumiCreated, dest);
        return result;
    }

    public ChatRoom getChatRoom(Realm realm, String gid) {
        // First room with the gid whatever its owner, or null. It never creates.
        RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();
        return rooms.size() == 0 ? null : rooms.first();
    }

    /**
     * Returns the chat room of the owner, creating it and requesting
     * its details when it is unknown.
     */
    public ChatRoom findOrCreateChatRoom(Realm realm, String owner, String gid) {
        // An unknown room is created by createChatRoom in its own Realm and transaction,
        // GroupChatGetDetailsTask is queued with CREATION, and the lookup is then repeated. Null
        // is returned when the new room is not visible to this realm.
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

    /**
     * Requests again the details of the existing chat room of that gid for the user, creating none.
     */
    public void refreshChatRoom(Realm realm, String gid, String fid) {
        // Uses the same CommunityGetDetailsTask as requestCommunityDetails, but with two params
        // and no scheduledKeys dedup, and only for a room that exists.
        if (getChatRoom(realm, gid) != null) {
            List<String> params = new ArrayList<>();
            params.add(fid);
            params.add(gid);
            FlowController.getInstance().startAsyncTask(CommunityGetDetailsTask.class, params);
        }
    }

    public LinkTextCipher getClient() {
        return session;
    }

    /**
     * Adds a member to the group chat of the owner with a warning message.
     */
    public void addGroupMember(String owner, String fid, String gid) {
        // Adds fid to each group gid owned by owner, with a member-added warning. The member is
        // added only when absent, but the warning is added either way.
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
            notifyListeners(ControllerEvent.NewMessageAdded, values);
        }
    }


    /**
     * Updates the member, kif and message counts of the chat rooms listed
     * in the array.
     *
     * @param responses one statistics object per chat room
     * @throws JSONException if the JSON is invalid.
     */
    public void updateGroupStats(JSONArray responses) throws JSONException {
        // Each response names its room by cid. Responses without cid or for an unknown room are
        // skipped.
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
                                // Only counts that differ are written. Keys other than nbu, nbm
                                // and nbKif, cid included, fall through the switch.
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
            // LiveStatusChanged fires before the Realm is closed, unlike most notifications here.
            notifyListeners(ControllerEvent.LiveStatusChanged);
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
                // A snapshot taken before any change, so facetts activated below are not
                // deactivated by the later loop.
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
                    // Hidden inactive facetts are left out of this list, so the prealloc handling
                    // below neither re-creates nor deletes them.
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
                        // Example: stored active {a,b} and server facetts {b,c}. c is activated,
                        // attached and later gets its lists fetched, a is deactivated and hidden,
                        // and b is untouched.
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
                    // Deactivated facetts stay stored, only marked inactive and hidden.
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
                    // Visible inactive facetts missing from the server's prealloc list are
                    // detached from the account and deleted outright.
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
                    // Starts one FriendingListTask and one GroupChatListTask for each newly
                    // activated fid, only after commit.
                    List<String> params = new ArrayList<>();
                    params.add(fid);
                    FlowController.getInstance().startAsyncTask(FriendingListTask.class,
                            params);

                    FlowController.getInstance().startAsyncTask(GroupChatListTask.class,
                            params);
                }
            }
        } finally {
            closeRealm(realm);
        }

        notifyListeners(ControllerEvent.ActiveFacettCreated);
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
                // Parameter rows are compared with params by index in the order findAll returns
                // them.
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
            // On error the answer is true, so enqueueAsyncTask then stores nothing.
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

        try {
            RealmResults<Facett> rs = realm.where(Facett.class)
                    .equalTo("fid", fid).findAll();
            if (rs.size() > 0) {
                Facett facett = rs.first();
                // NPID and size are written only when one of them differs. A size that is absent
                // or negative leaves the member count, and an absent NPID leaves the NPID.
                String npid = data.optString("NPID", null);
                boolean hasNPID = npid != null && !npid.equals(facett.getNPID());
                int mbOld = data.optInt("size", -1);
                boolean hasMb = mbOld >= 0 && facett.getMembersNbr() != mbOld;
                if (hasNPID || hasMb) {
                    realm.beginTransaction();
                    if (npid != null) {
                        facett.setNPID(npid);
                    }
                    if (mbOld >= 0) {
                        facett.setMembersNbr(mbOld);
                    }
                    realm.commitTransaction();
                }
                // Compares with lastMB and lastPD as stored, which updateActivityTimestamps sets
                // from the local clock.
                if (data.has("lastMB") && facett.getLastMB() < data.getLong("lastMB")) {
                    changed = true;
                }
                if (data.has("lastPD") && facett.getLastPD() < data.getLong("lastPD")) {
                    changed = true;
                }
            }
        } finally {
            closeRealm(realm);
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
    public DisplayNames createMessage(IncomingMessage serverMessage)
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
        DisplayNames result;
        String[] ids;

        Realm realm = getRealm();
        String internalId = createMessageId();
        try {
            // Unlike addMessageFromServer, the sender is created when unknown, joining no
            // transaction yet.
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

            // Same time precedence as addMessageFromServer: a positive IncomingMessage timestamp,
            // then the payload time, then now.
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
                // Without MyEncrMsg or MyMsg the text stays empty instead of throwing.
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

            realm.beginTransaction();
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

            // rich: sb without stick attaches an AVATAR asset with sb as token and marks the
            // message not downloaded, stick swaps the preview text, and body without stick becomes
            // the text. The message text was set earlier, so these text changes reach only the
            // returned nickname.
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

            // ca is added to the rich JSON, or to a new object carrying the text as body, and the
            // type becomes RICH.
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

            // score replaces any JSON built above and sets SCORE, so it wins over rich and ca.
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
            result = new DisplayNames(this);
            result.name = chatRoom.getGid();
            result.shortName = internalId;
            result.displayName = displayName;
            result.nickname = displayText;
            result.alias = other1.getDisplayName();
        } finally {
            closeRealm(realm);
        }
        if (ids != null) {
            notifyListeners(ControllerEvent.NewMessageAdded, ids);
        }
        return result;
    }

    /**
     * Return a new instance of the main Realm database.
     *
     * @return the realm database.
     */
    public Realm getRealm() {
        // Each call returns an instance the caller must close. Most methods here close it through
        // closeRealm.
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
            ChatRoom chatRoom = getChatRoom(realm, gid);
            Message message = realm.createObject(Message.class, msgID);
            message.setSender(other);

            // The timestamp is the room's last message time plus 10 ms, e.g. 5,000 gives 5,010,
            // instead of now. The room must exist, since getChatRoom does not create it.
            long timestamp = chatRoom.getLastMessageTimestamp() + 10;
            message.setTimestamp(timestamp);
            message.setServerTimestamp(timestamp);
            message.setMarkedId("");
            message.setStatus(MessageStatus.RIGHT_SENDING);
            message.setRead(true);
            BinaryAsset ba = realm.createObject(BinaryAsset.class);
            // The asset keeps the caller's assetName as key and has no token until one is stored
            // for it.
            ba.setBinaryKey(assetName);
            ba.setTimestamp(System.currentTimeMillis());
            ba.setBinaryType(BinaryType.AVATAR);

            message.setBinaryAsset(ba);
            message.setType(MessageType.PICTURE);
            message.setText(context.getResources().getString(R
                    .string.message_picture));

            // currentNbrMessages is raised along with the message. incrementMessageCount and
            // resetCurrentMessageCount also set it.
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
            notifyListeners(ControllerEvent.NewMessageAdded, result);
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
            ChatRoom dm = getChatRoom(realm, gid);
            Facett other = getFacett(realm, fid);
            Message message = realm.createObject(Message.class, msgID);

            // Same 10 ms rule as addPictureMessage. The preview asset is AVATAR and the video
            // VIDEO, both keyed by the caller's ids and without a timestamp.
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
            notifyListeners(ControllerEvent.NewMessageAdded, result);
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
        // Neither opens nor closes the Realm; the caller owns it and must not be in a transaction.
        // The first room with the gid is used whatever its owner, and a duplicate member is not
        // prevented here.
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
        // Commits only on a changed value, so a repeated progress value causes no write; otherwise
        // closeRealm cancels.
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            RealmResults<Message> results = realm.where(Message.class)
                    .equalTo("mid", messageId).findAll();
            if (results.size() > 0) {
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
        // Only rooms whose current avatar has this key are cleared. The reference is set to null
        // before the asset row is deleted.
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
        // The facett must exist, since getFacett does not create it.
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
        // A facett without a display name counts as absent. updateChatRoom defers such members
        // until their details arrive.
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
        // Unlike addPictureMessage, the room is found or created as group gid owned by fid, the
        // timestamps are now, and currentNbrMessages is not raised.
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
            notifyListeners(ControllerEvent.NewMessageAdded, result);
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
        // The room is found or created like in addPictureMessageForUser. No currentNbrMessages
        // increase here, unlike addSnapSnapMessage.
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
            notifyListeners(ControllerEvent.NewMessageAdded, result);
        }
        return msgID;
    }



    public void updatePseudonym(String fid, String pseudo) {
        // The facett must exist. Any failure cancels and is rethrown before close.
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
        // True once any UserAccount is stored, for example by storeApiToken. Errors are logged and
        // read as false.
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
        // Existence check only, unlike getFacett, so it never queues a details request.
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
        // Stores an outgoing text in the existing room gid, 10 ms after its last message, and
        // counts it in currentNbrMessages. Trimmed text that is a single URL ending in .gif also
        // gets a GIF asset keyed by a hash of the text, copying the state of any asset with that
        // hash.
        String mid = null;
        String sender = null;
        String roomGid = null;
        Realm realm = getRealm();
        try {
            mid = createMessageId();
            realm.beginTransaction();
            Facett contact = getFacett(realm, ownerFid);
            ChatRoom chatRoom = getChatRoom(realm,gid);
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
        // An unknown gid writes nothing.
        Realm realm = getRealm();
        try {
            ChatRoom chatRoom = getChatRoom(realm, gid);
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
        // Counts spare facetts: timestamp 0, inactive, no display name and not hidden, the same
        // filter getInactiveFacettFid uses. True from 3 upwards.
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
        // Restores an account from a sync payload: ack becomes seqnum, or -1 without ack, the
        // token is stored, and each listed facett is found or created, set active and attached to
        // the account. After commit each gets FriendingListTask and GroupChatListTask, then
        // RecoveryFlushTask runs once. Returns true only after all of that.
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
                // Preferences are written before the Realm commit, so a later failure leaves
                // seqnum changed while Realm rolls back.
                prefs.edit().putInt("seqnum", ack).commit();
            } else {
                prefs.edit().putInt("seqnum", -1).commit();
            }
            storeApiToken(apiToken, ourRealm);

            JSONArray fids = syncpayload.getJSONArray("facetts");
            List<Facett> contacts = new ArrayList<Facett>();
            for (int i = 0; i < fids.length(); i++) {
                String id = fids.getString(i);
                Facett c = findOrCreateFacett(ourRealm, id, true);
                contacts.add(c);
            }

            // getSelf sees the account storeApiToken may have created earlier in this same
            // transaction.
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
        // True when a room with the gid has this owner. Direct rooms carry an owner too, so they
        // count.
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
        // First facett matching the same spare filter as hasEnoughInactiveFacetts, or null.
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
        // Same GIF detection as addTextMessage, but the room comes from findOrCreateChatRoom with
        // fid as owner, the timestamps are now and currentNbrMessages is not raised.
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
        // Deletes the facett rows only. Realm removes deleted objects from the lists that held
        // them, while the facett's own rooms, messages and details remain.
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
        // An already used markedId is logged but still assigned, so two messages can share it, and
        // methods that select by markedId then act on both.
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
        // Each matching room gid is added per message, so a gid can repeat in the MessageEdited
        // list.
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
        // State of the first asset with the token, or null when none has it.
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
        // Token of the account from getSelf, or null when no account is stored.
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
        // Records that requestor received a request from friendRequestFid unless one about that
        // fid already exists; when the existing one is REQUEST_SENT the two are linked as contacts
        // instead. Errors are logged and swallowed, and the return value is the other facett's
        // display name or an empty string.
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
        // Adds fid to the group, created on demand, without checking for an existing membership.
        // The owner adding itself gets a you-were-added warning. GroupMemberUpdated always fires
        // with gid.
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
        // Adds one to nbrMessages. With firstOne, currentNbrMessages is set to the new total, e.g.
        // 7 gives 8 for both. An unknown gid writes nothing.
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            ChatRoom cr = getChatRoom(realm,gid);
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

    public List<String> getAsyncTaskIds() {
        // Null on any error, an empty list when there are no records.
        List<String> ids;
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
        // One transaction per matching record, with auto refresh paused. A null id does nothing.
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
        // Adds a REQUEST_SENT entry to the sender's requests when none about receiverFid exists,
        // creating the receiver when unknown. The sender must be stored, and the transaction
        // commits even when nothing was added.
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
        // Updates every detail named "name" in the room, created on demand. A room without such a
        // detail gets none. GroupNameUpdated fires with gid and name either way.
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
        // Deletes the record and its numbered param rows in one transaction, emptying the record's
        // list first. Errors cancel and are rethrown.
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


    public void cancelContactRequest(String myUid, String theirUid) {
        // Links myUid and theirUid as contacts through linkContacts and dispatches its
        // notifications right after commit, while the Realm is still open.
        PendingNotifications cr = null;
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
        // For each active facett of the account, lists its own lives, those owned by that facett,
        // as {cid, time}. Null, not an empty array, when there are none or no account.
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
        // Moves parent1's relation with parent2 over to child. Each room of parent1 with parent2
        // as member gets child instead, and a direct room is renamed parent1_child, absorbing the
        // messages of an existing room with that gid. Contacts move only if parent2 was one, and
        // parent1's requests about child are deleted.
        String[] notifyValues = null;
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            Facett parent1 = getFacett(realm, parentFacettId1);
            Facett parent2 = getFacett(realm, parentFacettId2);
            Facett child = getFacett(realm, childFacettId);
            // Make sure all chatrooms reflect the correct connection
            RealmResults<ChatRoom> chatRooms = parent1.getChatRooms().where().equalTo("members.fid", parentFacettId2).findAll();
            // Iterated from the end, since removing parent2 from a room drops that room from these
            // live results.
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
            notifyListeners(ControllerEvent.FacettFriendingUpdated, notifyValues);
        }
    }

    public ChatState getAsyncTaskExecution(String taskId) {
        // Packs the record into a ChatState: index holds the execution count, title the class
        // name, total the param count, enabled the forced flag. Null for an unknown id or any
        // error.
        Realm realm = getRealm();
        ChatState execution;
        try {
            AsyncTaskRecord record = findAsyncRequest(realm, taskId);
            if (record == null) {
                return null;
            }
            execution = new ChatState(this);
            execution.index = record.getExecutionNumber();
            execution.title = record.getAsyncTaskClassName();
            execution.total = record.getNumberOfParams();
            execution.enabled = record.isForced();
        } catch (Throwable t) {
            Log.e(RealmDataController.class.getSimpleName(), "getAsyncTaskExecutionNumber", t);
            return null;
        } finally {
            realm.close();
        }
        return execution;
    }

    public String getChatRoomName(String fid, String gid) {
        // May create the group room as a side effect through findOrCreateChatRoom. Returns the
        // first "name" detail's value or an empty string.
        Realm realm = getRealm();
        try {
            Iterator<RawDetail> iterator = findOrCreateChatRoom(realm, fid, gid).getDetails().iterator();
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
        // Same selection as getLiveChatJson, but returns only the gids, and an empty list when
        // there is nothing.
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
        // Moves a contact and its direct room from source to target. The contact link moves,
        // dropping target's requests about it, and the room source_contact is either merged into
        // target's existing target_contact or renamed to it with target as owner and member.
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
                    // The deletion queries by the source gid, so every room row with that gid
                    // goes, whatever its owner.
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
            notifyListeners(ControllerEvent.FacettFriendingUpdated, notifyValues);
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

    public void cancelRequest(String myUid, String theirUid) {
        // Delegates to removeNewContactQuery with the same two ids.
        removeNewContactQuery(myUid, theirUid);
    }

    public void removeNewContactQuery(String fid, String otherFid) {
        // Only the first matching request is removed. Nothing commits or notifies when there is
        // none.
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
            notifyListeners(ControllerEvent.FacettFriendingUpdated, notifyValues);
        }
    }

    public void setChatRoomAvatar(String fid, String gid, String binaryKey) {
        // Replaces the room's avatar, the room created on demand, with a new asset keyed by
        // binaryKey. The old asset row is deleted after the swap.
        Realm realm = getRealm();
        try {
            realm.beginTransaction();
            ChatRoom room = findOrCreateChatRoom(realm, fid, gid);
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
        // Fills an array of the stored param count, each slot from the param row with that
        // paramNumber. A null param leaves null in its slot and is logged. A missing row throws
        // inside, and null is returned.
        Realm realm = getRealm();
        String[] params;
        try {
            AsyncTaskRecord record = findAsyncRequest(realm, taskId);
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
        // Looks the room up without creating it and returns its first "name" detail, or an empty
        // string.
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
        // Outgoing counterpart of the four-argument addContactMessage: sent by fid, marked read
        // and sending, in the group room gid created on demand.
        String messageId;
        String[] notifyValues = null;
        Realm realm = getRealm();
        try {
            messageId = createMessageId();
            realm.beginTransaction();
            ChatRoom room = findOrCreateChatRoom(realm, fid, gid);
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
            notifyListeners(ControllerEvent.NewMessageAdded, notifyValues);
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
            // The queries run before the transaction opens, and one transaction covers all three
            // resets. Nothing is written when all three are empty. Statuses are stored as enum
            // names, hence toString in the queries.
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
        // Deletes the contents of the room gid owned by fid, empties its lists, detaches it from
        // the facett and deletes every room row with that gid and owner. Creates the facett when
        // unknown. ChatRoomRemoved fires with fid.
        Realm realm = getRealm();
        try {
            Log.i("DataAccess", "removeConversationGroupChat fid:" + fid + " gid:" + gid);
            realm.beginTransaction();
            Facett facett = findOrCreateFacett(realm, fid, true);
            RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("gid", gid).equalTo("owner", fid)
                    .findAll();
            if (rooms.size() > 0) {
                ChatRoom room = rooms.first();
                deleteChatRoomContents(realm, room);
                room.setDetails(new RealmList<RawDetail>());
                room.setMembers(new RealmList<Facett>());
                room.setMessages(new RealmList<Message>());
                facett.getChatRooms().remove(room);
            }
            rooms.deleteAllFromRealm();
            Log.i("DataAccess", "remove lists linked");
            realm.commitTransaction();
        } finally { closeRealm(realm); }

        notifyListeners(ControllerEvent.ChatRoomRemoved, fid);
    }

    public String getOldestActiveFacettId() {
        // Needs an account, since getSelf is used without a null check. Returns the fid of the
        // active facett with the smallest timestamp.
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
        // Selects every facett of the account except the inactive and visible ones, so active
        // facetts plus hidden inactive ones, and sets their tag through setTag2, one Realm and
        // transaction each.
        Realm realm = getRealm();
        try {
            RealmResults<Facett> ff = getSelf(realm).getFacetts().where().not().beginGroup()
                    .equalTo("active", false).equalTo("hidden", false).endGroup()
                    .findAll();
            for (int i = 0; i < ff.size(); i++) {
                setTag2(ff.get(i).getFid(), value);
            }
        } finally {
            realm.close();
        }
    }

    public void removeConversationHistory(String fid, String gid) {
        // Keeps the room and its members but deletes its messages, details and assets. Realm then
        // drops those objects from the room's lists.
        Realm realm = getRealm();
        try {
            Log.i("DataAccess", "removeConversationHistory fid:" + fid + " gid:" + gid);
            realm.beginTransaction();
            RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class).equalTo("gid", gid).equalTo("owner", fid)
                    .findAll();
            if (rooms.size() > 0) {
                Log.i("DataAccess", "chatRoom exists");
                deleteChatRoomContents(realm, rooms.first());
            }
            realm.commitTransaction();
        } finally { closeRealm(realm); }

        notifyListeners(ControllerEvent.ChatRoomRemoved, fid);
    }

    public void markMessagesRead(String fid, String gid, String markedId) {
        // For unread messages with the markedId, newest first, marks as read those whose first
        // room is gid and, for a group, owned by fid. Each read flag gets its own transaction.
        // Every room holding each message is reported, repeats included.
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
            notifyListeners(ControllerEvent.MessageEdited, editedGids.toArray(new String[0]));
        }
    }

    public void removeActiveFacett(String fid) {
        // Tears a facett down: for each room it deletes messages and assets and adds the room and
        // its detail rids to two OR queries, then detaches the facett from the account, clears its
        // lists and deletes rooms and details. Errors are logged, closeRealm cancels, and
        // ActiveFacettRemoved still fires.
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
                deleteChatRoomContents(realm, room);
                for (int di = 0; di < room.getDetails().size(); di++) {
                    RawDetail detail = room.getDetails().get(di);
                    if (!hasDetailCondition) {
                        detailQuery.equalTo("rid", detail.getRid());
                        hasDetailCondition = true;
                    } else {
                        detailQuery.or().equalTo("rid", detail.getRid());
                    }
                }
                // Rooms match on gid and owner together, grouped so each OR joins whole pairs:
                // (gid = g1 AND owner = o1) OR (gid = g2 AND owner = o2).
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
            // The lists are replaced only after the loop has finished reading chatRooms.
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

        notifyListeners(ControllerEvent.ActiveFacettRemoved);
    }


	public void removeContactAndNotify(String self, String contactFid) {
		
		String[] message = null;
		String[] update = null;

		// Read through its own Realm before this transaction opens.
		List contactList = getNetworkContacts(self);
		Realm realm = getRealm();

		try {

			realm.beginTransaction();

			Facett info = getFacett(realm, self);
			boolean notMutual = true;
			Facett contact = getFacett(realm, contactFid);
			if (contact == null) {
				// Returning here leaves the transaction open for closeRealm to cancel.
				return;
			}

			boolean contactIsNetwork = contact.isNetwork();

			// the contact is still linked when it knows one of our network ids
			for (int i = 0; i < contactList.size(); i++) {
				String npid = ((String[]) contactList.get(i))[0];
				// Matches the quoted NPID inside the stored JSON text, e.g. "\"n1\"" within
				// ["n1","n2"].
				if (contact.getNPIDList().contains("\"" + npid + "\"")) {
					notMutual = false;
				}

			}

			if (info.getContacts().where().equalTo("fid", contactFid).count() > 0) {
				Facett contactFacett = getFacett(realm, contactFid);
				String liveGid = self + "_" + contactFid;

				RealmQuery<ChatRoom> chatMatches = info.getChatRooms().where().equalTo("gid", liveGid);
				ChatRoom chatRoom = null;


				if (chatMatches.count() > 0) {
					chatRoom = chatMatches.findFirst();
				}

				if (info.getContacts().where().equalTo("fid", contactFid).count() > 0) {
					info.getContacts().remove(contactFacett);
				}
				RealmResults<FacettQuery> matchingQueries = info.getNewContactQueries().where().equalTo("facett.fid", contactFacett.getFid()).findAll();
				if (matchingQueries.size() > 0) {
					for (int i = 0; i < matchingQueries.size(); i++) {
						FacettQuery target = matchingQueries.get(i);
						info.getNewContactQueries().remove(target);
						target.deleteFromRealm();
					}
				}

				if (chatRoom != null && notMutual) {

					chatRoom.getMembers().remove(info);

					Message newMessage = realm.createObject(Message.class, createMessageId());

					if (!contactIsNetwork) {
						newMessage.setText(FlowController.getInstance().getResourceString(R.string.remove_contact));
					} else {
						newMessage.setText(FlowController.getInstance().getResourceString(R.string.remove_network));
					}
					newMessage.setTimestamp(System.currentTimeMillis());
					newMessage.setServerTimestamp(System.currentTimeMillis());
					newMessage.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
					newMessage.setType(MessageType.WARNING);
					chatRoom.getMessages().add(newMessage);
					chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
					newMessage.setRead(true);

					message = new String[] { self, chatRoom.getGid() };
				}

				realm.commitTransaction();
				update = new String[] { self, contactFid };
			}

		} finally {
			closeRealm(realm);
		}

		if (message != null) {
			notifyListeners(ControllerEvent.NewMessageAdded, message[0], message[1]);
		}

		if (update != null) {
			notifyListeners(ControllerEvent.FacettFriendingUpdated, update[0], update[1]);
		}

	}

	

	public void recordCrossedPath(String me, String crossedPartner, String pid) {
		// Records that me crossed crossedPartner now: the partner is fetched or forced into
		// existence, stamped and added to me's crossed list. Only a partner stored before this
		// call triggers the background notification and the forced NearbyHitsTask.
		Realm realm = getRealm();

		Facett forcedFacett;

		try {

			Facett info = getFacett(realm, me);

			// hasFacett reads through its own Realm before getForcedFacett may create the partner,
			// so alreadyMet reflects the state before this call.
			boolean alreadyMet = hasFacett(crossedPartner);
			forcedFacett = getForcedFacett(realm, me, crossedPartner, pid);

			realm.beginTransaction();
			forcedFacett.setCrossedTimestamp(System.currentTimeMillis());
			// The same facett is added again on each crossing. hasCrossedFacett tests presence
			// only.
			info.getCrossed().add(forcedFacett);

			realm.commitTransaction();

			final Context context = FlowController.getInstance().getContext();

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// BACKGROUND is a default shared preference, false when absent.
			boolean onBackground = sharedPref.getBoolean("BACKGROUND", false);

			if (alreadyMet && onBackground) {
				JSONObject json;

				try {
					json = new JSONObject();
					json.put("fid", me);
					json.put("notifType", NotificationType.Radar.toString());
					// The cross_path text holds the placeholder xxx, replaced with the partner's
					// display name.
					String msgStr = context.getResources().getString(R.string.cross_path).replace("xxx", forcedFacett.getDisplayName());
					json.put("MyMsg", msgStr);

					NotificationHelper.notifyOtherFromJson(json, context);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			

			if (alreadyMet) {
				List<String> args = new ArrayList<>();
				args.add(me);
				args.add(Long.toString(System.currentTimeMillis()));
				args.add(crossedPartner);
				args.add(pid);
				FlowController.getInstance().startForcedTask(NearbyHitsTask.class.getName(), args);

			}
		} finally {
			closeRealm(realm);
		}

		notifyListeners(ControllerEvent.CrossedUpdated, me);

	}

	

	public List getLiveChatGids(String fid) {

		Realm realm = getRealm();
		List gids = new ArrayList<>();

		try {
			Facett info = getFacett(realm, fid);

			RealmResults<ChatRoom> liveChatRooms = info.getLiveChats().where().equalTo("promoted", false).notEqualTo("owner", fid).findAll();

			for (ChatRoom chatRoom : liveChatRooms) {
				gids.add(chatRoom.getGid());

			}

		} finally {
			closeRealm(realm);
		}

		return gids;
	}

	public void setTag2(String fid, String val2) {
		// Sets the tag of an existing facett in its own transaction. updateAllFacettSettings calls
		// it once per facett.
		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			Facett info = getFacett(realm, fid);
			info.setTag(val2);
			realm.commitTransaction();
		} finally {
			closeRealm(realm);
		}
	}


	public void registerNpid(String fid, String npid, String contactFid) throws JSONException {

		Realm realm = getRealm();
		try {

			realm.beginTransaction();

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", fid).findAll();
			if (matches.size() > 0) {
				Facett facett = matches.first();
				
				facett.setNPID(npid);
			}

			RealmResults<Facett> contactMatches = realm.where(Facett.class).equalTo("fid", contactFid).findAll();
			if (contactMatches.size() > 0) {
				Facett contact = contactMatches.first();
				if (!contact.getNPIDList().contains("\"" + npid + "\"")) {
					JSONArray npids = new JSONArray(contact.getNPIDList());
					npids.put(npid);
					contact.setNPIDList(npids.toString());
				}

			}

			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}

	}

	

	public void removeMessageByMarkedId(String markedId) {
		// Deletes the newest message with the markedId from the newest room containing one, along
		// with its non-GIF picture and snap assets, then evicts those keys from the image cache
		// after commit. Nothing found leaves the transaction for closeRealm to cancel.
		Realm realm = getRealm();
		String[] params = null;

		try {
			realm.beginTransaction();

			RealmResults<ChatRoom> chatRoomMatches = realm.where(ChatRoom.class).equalTo("messages.markedId", markedId).findAllSorted("timestamp", Sort.DESCENDING);
			Vector<String> binaryKeys = new Vector<>();

			if (chatRoomMatches.size() > 0) {

				ChatRoom chatRoom = chatRoomMatches.first();

				RealmResults<Message> msgMatches = chatRoom.getMessages().where().equalTo("markedId", markedId).findAllSorted("timestamp", Sort.DESCENDING);

				RealmQuery<BinaryAsset> list = realm.where(BinaryAsset.class);
				Message msg = msgMatches.first();

				BinaryAsset asset = msg.getBinaryAsset();
				if (asset != null && asset.getBinaryKey() != null && asset.getBinaryType() != BinaryType.GIF) {
					binaryKeys.add(asset.getBinaryKey());
				}
				BinaryAsset snap = msg.getSnapBinaryAsset();
				if (snap != null && snap.getBinaryKey() != null) {
					binaryKeys.add(snap.getBinaryKey());
				}
				RealmResults<Message> message = realm.where(Message.class).equalTo("mid", msg.getMid()).findAll();
				chatRoom.getMessages().remove(msg);

				message.deleteAllFromRealm();
				// Builds binaryKey = k1 OR binaryKey = k2, with or() only before the second key.
				for (int i = 0; i < binaryKeys.size(); i++) {
					String binKey = binaryKeys.elementAt(i);

					if (i > 0) {
						list.or();
					}
					list.equalTo("binaryKey", binKey);
				}
				if (binaryKeys.size() > 0) {
					list.findAll().deleteAllFromRealm();
				}

				realm.commitTransaction();

				FlowController.getInstance().getImageStore().getCache().removeEntries(binaryKeys);

				params = new String[] { chatRoom.getOwner(), chatRoom.getGid() };
			}
		} finally {
			closeRealm(realm);
		}

		if (params != null) {
			notifyListeners(ControllerEvent.MessageRemoved, params[0], params[1]);
		}

	}

	public void setAvatarAsset(String gid, String binaryKey) {
		
		Realm realm = getRealm();
		try {
			ChatRoom chatRoom = realm.where(ChatRoom.class).equalTo("gid", gid).findFirst();
			BinaryAsset binaryAsset = null;
			boolean hasBinaryAsset = chatRoom.getBinaryAsset() != null;
			if (hasBinaryAsset) {
				binaryAsset = chatRoom.getBinaryAsset();
				
			}
			realm.beginTransaction();

			BinaryAsset newBinaryAsset = realm.createObject(BinaryAsset.class);
			newBinaryAsset.setBinaryKey(binaryKey);
			newBinaryAsset.setBinaryType(BinaryType.AVATAR);
			chatRoom.setBinaryAsset(newBinaryAsset);

			if (hasBinaryAsset) {
				binaryAsset.deleteFromRealm();
				
			}
			realm.commitTransaction();

		} catch (Throwable t) {
			realm.cancelTransaction();
			throw t;
		} finally {
			realm.close();
		}
	}

	
	public void removeMessageByMid(String mid) {
		// Unlike removeMessageByMarkedId, GIF assets are deleted too, and the queries are built
		// before the transaction opens.
		Realm realm = getRealm();
		String[] params = null;

		try {
			RealmResults<ChatRoom> chatRoomMatches = realm.where(ChatRoom.class).equalTo("messages.mid", mid).findAllSorted("timestamp", Sort.DESCENDING);

			if (chatRoomMatches.size() > 0) {

				ChatRoom chatRoom = chatRoomMatches.first();

				RealmResults<Message> msgMatches = chatRoom.getMessages().where().equalTo("mid", mid).findAllSorted("timestamp", Sort.DESCENDING);

				RealmQuery<BinaryAsset> list = realm.where(BinaryAsset.class);
				List<String> binaryKeys = new ArrayList<>();
				boolean noKeys = true;
				Message msg = msgMatches.first();

				if (msg.getBinaryAsset() != null) {
					list.equalTo("binaryKey", msg.getBinaryAsset().getBinaryKey());
					binaryKeys.add(msg.getBinaryAsset().getBinaryKey());
					
					noKeys = false;
				}

				if (msg.getSnapBinaryAsset() != null) {
					if (!noKeys) {

						list.or();
					}
					list.equalTo("binaryKey", msg.getSnapBinaryAsset().getBinaryKey());
					binaryKeys.add(msg.getSnapBinaryAsset().getBinaryKey());
					noKeys = false;
				}

				realm.where(BinaryAsset.class);
				RealmResults<Message> message = realm.where(Message.class).equalTo("mid", msg.getMid()).findAll();

				realm.beginTransaction();
				

				chatRoom.getMessages().remove(msg);
				if (!noKeys) {
					list.findAll().deleteAllFromRealm();
				}

				message.deleteAllFromRealm();

				realm.commitTransaction();

				FlowController.getInstance().getImageStore().getCache().removeEntries(binaryKeys);

				params = new String[] { chatRoom.getOwner(), chatRoom.getGid() };
			}
		} finally {
			closeRealm(realm);
		}

		if (params != null) {
			notifyListeners(ControllerEvent.MessageRemoved, params[0], params[1]);
		}

	}

	
	public boolean setChatOwner(String gid, String owner) {

		Realm realm = getRealm();
		try {
			RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();

			if (chatRooms.size() == 0) {
				return false;
			}

			// only the first matching chat room is updated
			ChatRoom target = chatRooms.get(0);

			if (!target.getOwner().equals(owner)) {
				realm.beginTransaction();
				target.setOwner(owner);
				realm.commitTransaction();
				
			}

		} finally {
			closeRealm(realm);
		}
		return true;

	}

	

	public void deleteFidRecords(String fid) {
		// Deletes the Service rows with the fid, opening a transaction only when some exist.
		Realm realm = getRealm();
		try {
			RealmResults<Service> records = realm.where(Service.class).equalTo("fid", fid).findAll();
			if (records.size() > 0) {
				realm.beginTransaction();
				records.deleteAllFromRealm();
				realm.commitTransaction();
			}

		} finally {
			closeRealm(realm);
		}

	}
	

	public void removeLiveChat(String gidOwner, String gid) {
		
		notifyListeners(ControllerEvent.LiveWillBeRemoved, gid);

		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			RealmResults<ChatRoom> chatMatches = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();
			if (chatMatches.size() > 0) {
				ChatRoom chatRoom = chatMatches.first();

				RealmResults<Facett> facettMatches = realm.where(Facett.class).equalTo("liveChats.gid", gid).findAll();
				int nbr = facettMatches.size();
				boolean iGotThere = false;
				for (int i = 0; i < facettMatches.size(); i++) {
					Facett target = facettMatches.get(i);
					if (target.getFid().equals(gidOwner)) {
						iGotThere = true;
						break;

					}
				}

				if (iGotThere) {
					Facett info = getFacett(realm, gidOwner);
					info.getLiveChats().remove(chatRoom);
					
				}
				// Reads as (iGotThere && nbr == 1) || nbr == 0. Example: a live listed by the
				// owner and one other facett gives nbr 2, so its messages and assets are kept.
				if (iGotThere && nbr == 1 || nbr == 0) {
					deleteChatRoomContents(realm, chatRoom);
				}

				// one query matching every detail of the chat room
				RealmQuery<RawDetail> linkQuery = realm.where(RawDetail.class);
				boolean oneOnly = true;
				for (RawDetail target : chatRoom.getDetails()) {

					if (oneOnly) {
						linkQuery.equalTo("rid", target.getRid());
						oneOnly = false;
					} else {
						linkQuery.or().equalTo("rid", target.getRid());
					}
				}
				chatRoom.setDetails(new RealmList<RawDetail>());
				chatRoom.setMembers(new RealmList<>());
				chatRoom.setMessages(new RealmList<>());

				RealmResults<ChatRoom> currentMatch = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();

				RealmResults<Facett> facettCurentMatches = realm.where(Facett.class).equalTo("liveChats.gid", gid).findAll();

				currentMatch.deleteAllFromRealm();

				for (Facett target : facettCurentMatches) {
					target.getLiveChats().remove(chatRoom);
				}

				RealmResults<RawDetail> linkFound = linkQuery.findAll();
				// oneOnly still true means no detail condition was added, and an unconditioned
				// query would match every RawDetail.
				if (!oneOnly) {
					linkFound.deleteAllFromRealm();
				}

			}

			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}
		
		notifyListeners(ControllerEvent.LiveRemoved, gid);

	}



	public void resetCurrentMessageCount(String gid) {

		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();
			if (chatRooms.size() > 0) {
				ChatRoom chatRoom = chatRooms.first();
				chatRoom.setCurrentNbrMessages(chatRoom.getNbrMessages());
				realm.commitTransaction();

			}
		} finally {
			closeRealm(realm);
		}
	}

	public boolean hasMarkedMessage(String gid, String markedId) {
		// True when a room with the gid holds a message with this markedId.
		Realm realm = getRealm();
		try {

			RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", gid).equalTo("messages.markedId", markedId).findAll();
			return chatRooms.size() > 0;

		} finally {
			realm.close();
		}
	}

	public void setChallengeIdForMessages(String mid, String challengeId) {
		// Each match is written in its own transaction. updateShifumiResponses later finds
		// messages by this challenge id.
		Realm realm = getRealm();
		try {
			RealmResults<Message> messages = realm.where(Message.class).equalTo("mid", mid).findAll();
			for (int i = 0; i < messages.size(); i++) {
				Message msg = messages.get(i);
				realm.beginTransaction();
				msg.setChallengeId(challengeId);
				realm.commitTransaction();

			}

		} finally {
			closeRealm(realm);
		}

	}

	public boolean hasFidRecord(String fid) {
		// True when a Service row with the fid exists.
		Realm realm = getRealm();
		try {

			RealmResults<Service> records = realm.where(Service.class).equalTo("fid", fid).findAll();
			return records.size() > 0;

		} finally {
			realm.close();
		}
	}

	

	public void updateRecoveryToken(String token) {

		Log.i(RealmDataController.class.getSimpleName(), "recoveryUpdateToken");

		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			UserAccount self = getSelf(realm);

			self.setAPIToken(token);

			realm.commitTransaction();

		} catch (Throwable t) {
			Log.e(RealmDataController.class.getSimpleName(), "recoveryUpdateToken", t);
		} finally {
			closeRealm(realm);
		}

	}

	

	public boolean hasCrossedFacett(String fid, String crossedFid) {
		// False for an unknown facett or no crossed list, else whether crossedFid is listed.
		Realm realm = getRealm();
		try {

			Facett info = getFacett(realm, fid);

			if (info == null) {
				return false;
			}

			if (info.getCrossed() == null) {
				return false;
			}
			return info.getCrossed().where().equalTo("fid", crossedFid).count() > 0;

		} finally {
			realm.close();
		}
	}

	public void clearCrossed(String fid) {
		// Empties the crossed list of an existing facett and notifies CrossedUpdated with fid.
		Realm realm = getRealm();
		try {

			realm.beginTransaction();

			Facett info = getFacett(realm, fid);

			info.setCrossed(new RealmList<>());
			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}

		notifyListeners(ControllerEvent.CrossedUpdated, fid);

	}

	

	public void addContact(String self, String contactFid) {
		// Adds self to contactFid's contacts, the reverse direction of updateFriendsAndContacts,
		// creating self when unknown. An unknown contactFid still commits, with nothing changed.
		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			Facett info = getFacett(realm, self);
			if (info == null) {
				info = createFacett(realm, self);
			}

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", contactFid).findAll();
			if (matches.size() > 0) {
				Facett contact = matches.first();
				long nbr = contact.getContacts().where().equalTo("fid", self).count();
				if (nbr == 0) {
					contact.getContacts().add(info);
				}

			}

			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}
	}


	public void updateMyLiveFlags(String fid) {
		// Sets myLive exactly for the lives the facett owns. Commits for any known facett, even
		// when no flag changed.
		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			Facett info = getFacett(realm, fid);

			if (info != null) {

				for (int i = 0; i < info.getLiveChats().size(); i++) {
					ChatRoom chatRoom = info.getLiveChats().get(i);
					if (chatRoom.getOwner().equals(fid) && !chatRoom.isMyLive()) {
						chatRoom.setMyLive(true);
					} else if (!chatRoom.getOwner().equals(fid) && chatRoom.isMyLive()) {
						chatRoom.setMyLive(false);
					}

				}
				realm.commitTransaction();
			}

		} finally {
			closeRealm(realm);
		}

	}

	public void removeContact(String self, String contactFid) {

		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			Facett info = getFacett(realm, self);

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", contactFid).findAll();
			if (matches.size() > 0) {
				Facett contact = matches.first();

				contact.getContacts().remove(info);
			}
			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}

	}

	public void toggleHidden(String fid) {
		// Flips hidden on a known facett. An unknown fid commits nothing.
		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			Facett target = getFacett(realm, fid);
			if (target != null) {

				target.setHidden(!target.isHidden());
				realm.commitTransaction();

			}

		} finally {
			closeRealm(realm);
		}
	}


	public void removeMember(String gid, String fid) {
		// Commits only when the facett was a member of the first room with the gid, which must
		// exist.
		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			ChatRoom chatRoom = realm.where(ChatRoom.class).equalTo("gid", gid).findFirst();
			Facett info = getFacett(realm, fid);
			if (chatRoom.getMembers().contains(info)) {
				chatRoom.getMembers().remove(info);
				realm.commitTransaction();
			}

		} finally {
			closeRealm(realm);
		}
	}


	public List getContactFids(String fid) {
		// Fids of the facett's contacts, empty for an unknown fid.
		Realm realm = getRealm();
		List fids = new ArrayList<>();

		try {

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", fid).findAll();

			if (matches.size() > 0) {
				Facett info = matches.first();
				for (Facett contact : info.getContacts()) {
					fids.add(contact.getFid());
				}

			}

		} finally {
			realm.close();
		}
		return fids;
	}

	

	public void addIgnoringFacett(String fid, String gid) {
		// Appends fid to the room's ignore list when NetworkUtils.contains finds it absent, the
		// reverse of unignoreFacett. LiveIgnoredChanged fires either way.
		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			ChatRoom chatRoom = getChatRoom(realm, gid);
			if (chatRoom != null && chatRoom.isValid()) {
				JSONArray newIgnores = chatRoom.getFacettsWhoIgnoreMe();
				if (!NetworkUtils.contains(newIgnores, fid)) {
					newIgnores.put(fid);
					chatRoom.setFacettsWhoIgnoreMe(newIgnores);
					realm.commitTransaction();

				}
			}

		} finally {
			closeRealm(realm);
		}
		
		notifyListeners(ControllerEvent.LiveIgnoredChanged);

	}

	public int getFacettVersion(String fid) {
		// -1 for an unknown fid. updateFacett compares incoming versions with this stored value.
		Realm realm = getRealm();
		try {

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", fid).findAll();
			if (matches.size() <= 0) {
				return -1;
			}
			Facett facett = matches.first();
			return facett.getVersion();

		} finally {
			realm.close();
		}
	}

}
