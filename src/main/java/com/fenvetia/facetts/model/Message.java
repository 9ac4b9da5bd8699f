/*
 * Realm-persisted chat message keyed by mid, with sender, timestamps, attachments, delivery and
 * read lists, flags and a JSON payload. Status and type are stored as strings and turned into the
 * MessageStatus and MessageType enums on each read: unknown or empty text falls back to UNDEFINIED
 * and TEXT, so those getters never return null. A single json string field backs two views, a
 * JSONObject pair and a JSONArray pair, and whichever setter ran last decides its shape. Reading
 * it through the other view yields an empty container rather than an error.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message extends RealmObject {
    @Required @PrimaryKey private String mid; // message id of sender
    private long timestamp; // client interface timestamp
    private long serverTimestamp;


    private Facett sender;

    @Required private String type; // message type name
    @Nullable private String json; // structured data as json
    @Nullable private String text;
    private BinaryAsset binaryAsset; // image or binary data associated... or snap message
    private BinaryAsset snapBinaryAsset; //   image and data of snapMessage embedded
    @Nullable private String markedId; // the messages ID been marked
    @Nullable private String status; // the status of the ack of delivery

    private RealmList<Facett> member_delivered;
    private RealmList<Facett> member_readed;


    private boolean broadcast;
    private boolean favourite;
    private boolean read;

    private int nbrKif;

    @Nullable private String msgID;
    @Nullable private String challengeId;

    private int progressLoading;

    /**
     * Seeds empty strings and lists so reads on a fresh message return empty values. Type and json
     * start as "", which read back as TEXT and an empty JSONObject.
     */
    public Message(){
        setText("");
        setMarkedId("");
        this.status = "";
        setMsgID("");
        this.type = "";
        this.json = "";
        setChallengeId("");

        setMember_delivered(new RealmList<Facett>());
        this.member_readed = new RealmList<Facett>();
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        this.text = text;
    }

    public BinaryAsset getBinaryAsset() {
        return binaryAsset;
    }

    public void setBinaryAsset(BinaryAsset binaryAsset) {
        this.binaryAsset = binaryAsset;
    }

    @Nullable
    public String getMarkedId() {
        return markedId;
    }

    public void setMarkedId(@Nullable String markedId) {
        this.markedId = markedId;
    }


    public BinaryAsset getSnapBinaryAsset() {
        return snapBinaryAsset;
    }

    public void setSnapBinaryAsset(BinaryAsset snapBinaryAsset) {
        this.snapBinaryAsset = snapBinaryAsset;
    }

    public Facett getSender() {
        return sender;
    }

    public void setSender(Facett sender) {
        this.sender = sender;
    }

    @Nullable
    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(@Nullable String challengeId) {
        this.challengeId = challengeId;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    @Nullable
    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(@Nullable String msgID) {
        this.msgID = msgID;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Never actually returns null. Null or "" gives UNDEFINIED, and any Throwable from fromString
     * also falls back to UNDEFINIED. For example, a stored "garbage" returns UNDEFINIED instead of
     * throwing.
     */
    @Nullable
    public MessageStatus getStatus() {
        if(null != status &&
                false == "".equals(status))
        {
            try{
                return MessageStatus.fromString(status);
            }
            catch (Throwable t){
                return MessageStatus.UNDEFINIED;
            }
        }
        else return MessageStatus.UNDEFINIED;
    }

    /**
     * A null argument stores null, which getStatus later reads as UNDEFINIED. Any other value is
     * stored through toString, and getStatus turns it back with fromString.
     */
    public void setStatus(@Nullable MessageStatus status) {
        if(null == status)
        {
            this.status = null;
        }
        else
        {
            this.status = status.toString();
        }
    }

    /**
     * Falls back to TEXT on null, "" or any failure in fromString. A message whose type text was
     * never set therefore behaves as plain text.
     */
    public MessageType getType() {
        if(null != type &&
                false == "".equals(type))
        {
            try{
                return MessageType.fromString(type);
            }
            catch (Throwable t){
                return MessageType.TEXT;
            }
        }
        else return MessageType.TEXT;
    }

    public void setType(MessageType type) {
        if(null == type)
        {
            this.type =  MessageType.TEXT.toString();
        }
        else
        {
            this.type = type.toString();
        }
    }

    public int getNbrKif() {
        return nbrKif;
    }

    public void setNbrKif(int nbrKif) {
        this.nbrKif = nbrKif;
    }


    /**
     * Always returns an object, never null. For example, json "[1,2]", written by the array
     * setter, makes the JSONObject constructor throw, so the result is {}. Each call parses anew,
     * so edits to the returned object are not saved until setJson is called with it.
     */
    @Nullable
    public JSONObject getJson() {
        JSONObject ret;
        if(null != this.json &&
                false == "".equals(this.json))
        {
            try
            {
                ret = new JSONObject(this.json);
            }
            catch (Exception e)
            {
                ret = new JSONObject();
            }
        }
        else
        {
            ret = new JSONObject();
        }
        return ret;
    }

    /**
     * Writes the object's text into the same field the array setter uses, replacing any array
     * stored before.
     */
    public void setJson(@Nullable JSONObject jSon) {
        if(null == jSon){
            this.json = null;
        }
        else
        {
            this.json = jSon.toString();
        }
    }

    public RealmList<Facett> getMember_delivered() {
        return member_delivered;
    }

    public void setMember_delivered(RealmList<Facett> member_delivered) {
        this.member_delivered = member_delivered;
    }

    /**
     * There is no matching setter. The constructor assigns the field directly, and callers change
     * membership through the returned list.
     */
    public RealmList<Facett> getMember_readed() {
        return member_readed;
    }

    /**
     * Returns the stored text without parsing, which may be null, "", object text or array text.
     */
    public String getRawJsonValueAsString()
    {
        return json;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getProgressLoading() {
        return progressLoading;
    }

    public void setProgressLoading(int progressLoading) {
        this.progressLoading = progressLoading;
    }

    /**
     * Array counterpart of getJson. Object text such as {"a":1} fails to parse as an array and
     * yields [], and null or "" also yields an empty array.
     */
    public JSONArray getfuckingJsonForShifumi()
    {
        JSONArray ret;
        if(null != this.json &&
                false == "".equals(this.json))
        {
            try
            {
                ret = new JSONArray(this.json);
            }
            catch (Exception e)
            {
                ret = new JSONArray();
            }
        }
        else
        {
            ret = new JSONArray();
        }
        return ret;
    }

    /**
     * Overwrites the shared json field with array text, so getJson will return {} afterwards.
     */
    public void setFuckingJsonForShifumi(@Nullable JSONArray jSon) {
        if(null == jSon){
            this.json = null;
        }
        else
        {
            this.json = jSon.toString();
        }
    }
}
