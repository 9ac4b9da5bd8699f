/*
 * Stores a chat room in Realm with its member, message and detail lists, an optional BinaryAsset,
 * counters, timestamps and flags. Two fields are kept as text and converted in their accessors:
 * the ignore list as JSON array text, and the notification mode as an enum name that falls back to
 * NotifMode.once. The constructor creates empty lists and zero counters, so a new room can take
 * members and messages without any setup.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import com.fenvetia.facetts.common.NotifMode;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatRoom extends RealmObject {

    @Required
    private String gid;

    private RealmList<Facett> members;
    private RealmList<Message> messages;
    private RealmList<RawDetail> details;

    @Nullable
    private String owner;

    private BinaryAsset binaryAsset;
    /**
     * Holds NotifMode constant text or null, and is read only through getModeNotif.
     */
    private String modeNotif;

    private long lastMessageTimestamp;

    private boolean isGroupChat;
    private boolean isLiveChat;

    private boolean official;

    private boolean promoted;

    /**
     * These counters are plain stored ints changed only by their setters; nothing here derives
     * them from the members or messages lists.
     */
    private int currentNbrMessages;
    private int nbrMessages;
    private int nbrKif;
    private int nbrMembers;

    /**
     * JSON array text, converted to and from JSONArray by getFacettsWhoIgnoreMe and
     * setFacettsWhoIgnoreMe.
     */
    private String facettsWhoIgnoreMe;
    private boolean isPaused;
    private boolean isMyLive;
    private boolean editable;

    private long timestamp;

    /**
     * The ignore list starts as "[]", which the getter turns into a new empty array without
     * parsing, and owner and modeNotif start as empty strings.
     */
    public ChatRoom() {
        members = new RealmList();
        messages = new RealmList();
        details = new RealmList();
        facettsWhoIgnoreMe = "[]";
        owner = "";
        modeNotif = "";
        currentNbrMessages = 0;
        nbrMessages = 0;
        nbrKif = 0;
        nbrMembers = 0;
    }

    public BinaryAsset getBinaryAsset() {
        return binaryAsset;
    }

    public int getCurrentNbrMessages() {
        return currentNbrMessages;
    }

    public RealmList<RawDetail> getDetails() {
        return details;
    }

    /**
     * Null, empty and "[]" each give a new empty JSONArray. Other text is parsed, and malformed
     * text such as "[1," also gives an empty array. Each call builds a new array, so changes to
     * the result are saved only after passing it to setFacettsWhoIgnoreMe.
     */
    public JSONArray getFacettsWhoIgnoreMe() {
        JSONArray facettsWhoIgnoreMe;
        try {
            if (this.facettsWhoIgnoreMe == null || "".equals(this.facettsWhoIgnoreMe) || "[]".equals(this.facettsWhoIgnoreMe))
                facettsWhoIgnoreMe = new JSONArray();
            else
                facettsWhoIgnoreMe = new JSONArray(this.facettsWhoIgnoreMe);
        } catch (JSONException e) {
            facettsWhoIgnoreMe = new JSONArray();
        }
        return facettsWhoIgnoreMe;
    }

    public String getGid() {
        return gid;
    }

    public long getLastMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public RealmList<Facett> getMembers() {
        return members;
    }

    public RealmList<Message> getMessages() {
        return messages;
    }

    public NotifMode getModeNotif() {
        // Null or empty text gives NotifMode.once. Any other text goes to valueOf, so it must
        // exactly match a NotifMode constant name.
        return modeNotif != null && !"".equals(modeNotif) ? NotifMode.valueOf(modeNotif) : NotifMode.once;
    }

    public int getNbrKif() {
        return nbrKif;
    }

    public int getNbrMembers() {
        return nbrMembers;
    }

    public int getNbrMessages() {
        return nbrMessages;
    }

    public String getOwner() {
        return owner;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }

    public boolean isMyLive() {
        return isMyLive;
    }

    public boolean isOfficial() {
        return official;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setBinaryAsset(BinaryAsset binaryAsset) {
        this.binaryAsset = binaryAsset;
    }

    public void setCurrentNbrMessages(int currentNbrMessages) {
        this.currentNbrMessages = currentNbrMessages;
    }

    public void setDetails(RealmList<RawDetail> details) {
        this.details = details;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFacettsWhoIgnoreMe(JSONArray facettsWhoIgnoreMe) {
        // A null or empty array is stored as null, not "[]". The getter reads both back as an
        // empty array, so an empty list survives a round trip.
        if (facettsWhoIgnoreMe == null || facettsWhoIgnoreMe.length() == 0)
            this.facettsWhoIgnoreMe = null;
        else
            this.facettsWhoIgnoreMe = facettsWhoIgnoreMe.toString();
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setIsGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
    }

    public void setIsLiveChat(boolean liveChat) {
        isLiveChat = liveChat;
    }

    public void setLastMessageTimestamp(long lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    public void setMembers(RealmList<Facett> members) {
        this.members = members;
    }

    public void setMessages(RealmList<Message> messages) {
        this.messages = messages;
    }

    public void setModeNotif(NotifMode modeNotif) {
        // A null mode stores null, which getModeNotif reads back as NotifMode.once. Otherwise the
        // enum's toString text is stored and parsed again by valueOf in the getter.
        if (modeNotif != null && !"".equals(modeNotif))
            this.modeNotif = modeNotif.toString();
        else
            this.modeNotif = null;
    }

    public void setMyLive(boolean myLive) {
        isMyLive = myLive;
    }

    public void setNbrKif(int nbrKif) {
        this.nbrKif = nbrKif;
    }

    public void setNbrMembers(int nbrMembers) {
        this.nbrMembers = nbrMembers;
    }

    public void setNbrMessages(int nbrMessages) {
        this.nbrMessages = nbrMessages;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
