/*
 * Realm-persisted record keyed by fid that holds identity strings, links to assets, chat rooms,
 * queries, details and other Facett records, plus counters, timestamps and flags. Apart from the
 * constructor it has no logic: each field is read and written through a plain getter and setter
 * pair. The constructor seeds defaults, so a fresh instance reads empty strings, an empty JSON
 * array text, empty lists and a member count of -1 instead of nulls. Because contacts and crossed
 * hold Facett values, records can link to one another and form a graph.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Facett extends RealmObject {
    @PrimaryKey @Required private String fid;
    @Nullable private String pseudonym;
    @Nullable private String NPID;
    @Nullable private String displayName; // Enterprise or Human name
    @Nullable private String tag; // hashtag entreprise
    /**
     * Holds a JSON array as plain text. The constructor starts it at "[]", so an untouched record
     * holds a valid empty array rather than an empty string.
     */
    @Nullable private String NPIDList; // Json list

    private boolean discoveryBySearch;

    private RealmList<BinaryAsset> binaryAssets;
    private RealmList<ChatRoom> chatRooms;
    /**
     * Links to other Facett records rather than embedded copies, so a contact edited elsewhere is
     * seen here too.
     */
    private RealmList<Facett> contacts;
    private RealmList<FacettQuery> newContactQueries;
    private RealmList<RawDetail> details;
    private RealmList<ChatRoom> liveChats;
    /**
     * Same link type as contacts, also pointing at other Facett records.
     */
    private RealmList<Facett> crossed;


    /**
     * The constructor sets -1, a value no real count takes. Every other numeric field starts at 0.
     */
    private int membersNbr; // real member number for enterprise
    private int version; // facett version
    private long crossedTimestamp; // time of last query crossing
    private long timestamp;
    private long lastPD;
    private long lastMB;
    private boolean autoFriend;
    private boolean moderator;
    private boolean active;
    private boolean network;
    private boolean hidden;


    public Facett() {
        setPseudonym("");
        setDisplayName("");
        setTag("");
        setNPID("");
        setNPIDList("[]");

        setBinaryAssets(new RealmList<BinaryAsset>());
        setChatRooms(new RealmList<ChatRoom>());
        setContacts(new RealmList<Facett>());
        setNewContactQueries(new RealmList<FacettQuery>());
        setDetails(new RealmList<RawDetail>());
        setLiveChats(new RealmList<ChatRoom>());
        setCrossed(new RealmList<Facett>());

        setMembersNbr(-1);
    }


    public String getFid() {
        return fid;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public String getPseudonym() {
        return pseudonym;
    }
    public void setPseudonym(String pseudonym) {
        this.pseudonym = pseudonym;
    }
    @Nullable
    public String getNPID() {
        return NPID;
    }
    public void setNPID(String NPID) {
        this.NPID = NPID;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    @Nullable
    public String getTag() {
        return tag;
    }
    /**
     * Accepts null, in which case getTag returns null rather than the constructor's "".
     */
    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }
    public RealmList<BinaryAsset> getBinaryAssets() {
        return binaryAssets;
    }
    public void setBinaryAssets(RealmList<BinaryAsset> binaryAssets) {
        this.binaryAssets = binaryAssets;
    }
    public RealmList<ChatRoom> getChatRooms() {
        return chatRooms;
    }
    public void setChatRooms(RealmList<ChatRoom> chatRooms) {
        this.chatRooms = chatRooms;
    }
    public RealmList<Facett> getContacts() {
        return contacts;
    }
    public void setContacts(RealmList<Facett> contacts) {
        this.contacts = contacts;
    }
    public boolean isDiscoveryBySearch() {
        return discoveryBySearch;
    }
    public void setDiscoveryBySearch(boolean discoveryBySearch) {
        this.discoveryBySearch = discoveryBySearch;
    }
    public RealmList<FacettQuery> getNewContactQueries() {
        return newContactQueries;
    }
    public void setNewContactQueries(RealmList<FacettQuery> newContactQueries) {
        this.newContactQueries = newContactQueries;
    }
    public RealmList<RawDetail> getDetails() {
        return details;
    }
    public void setDetails(RealmList<RawDetail> details) {
        this.details = details;
    }
    public RealmList<ChatRoom> getLiveChats() {
        return liveChats;
    }
    public void setLiveChats(RealmList<ChatRoom> liveChats) {
        this.liveChats = liveChats;
    }
    public RealmList<Facett> getCrossed() {
        return crossed;
    }
    public void setCrossed(RealmList<Facett> crossed) {
        this.crossed = crossed;
    }
    public int getMembersNbr() {
        return membersNbr;
    }
    public void setMembersNbr(int membersNbr) {
        this.membersNbr = membersNbr;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public long getCrossedTimestamp() {
        return crossedTimestamp;
    }
    public void setCrossedTimestamp(long crossedTimestamp) {
        this.crossedTimestamp = crossedTimestamp;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public boolean isAutoFriend() {
        return autoFriend;
    }
    public void setAutoFriend(boolean autoFriend) {
        this.autoFriend = autoFriend;
    }
    public boolean isModerator() {
        return moderator;
    }
    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }
    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public long getLastPD() {
        return lastPD;
    }
    public void setLastPD(long lastPD) {
        this.lastPD = lastPD;
    }
    public long getLastMB() {
        return lastMB;
    }
    public void setLastMB(long lastMB) {
        this.lastMB = lastMB;
    }
    public boolean isNetwork() {
        return network;
    }
    public void setNetwork(boolean network) {
        this.network = network;
    }
    /**
     * Starts as "[]", but setNPIDList(null) makes this return null, so callers that parse it
     * should handle both.
     */
    @Nullable
    public String getNPIDList() {
        return NPIDList;
    }
    public void setNPIDList(String NPIDList) {
        this.NPIDList = NPIDList;
    }
    public boolean isHidden() {
        return hidden;
    }
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
