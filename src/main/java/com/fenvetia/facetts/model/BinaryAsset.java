/*
 * Stores a binary asset's key, state, type, info and tokens in Realm. State and type are kept as
 * strings and turned back into enums by their getters, which fall back to NOT_DOWNLOADED and
 * UNDEFINIED when the stored text is empty or cannot be parsed. The enum setters never store null,
 * and getBinaryToken returns null for an empty token.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class BinaryAsset extends RealmObject {

    @Required
    private String binaryKey;
    @Nullable
    private String binaryState;
    @Nullable
    private String binaryType;
    @Nullable
    private String binaryInfo;
    @Nullable
    private String binaryToken;

    @Nullable
    private String encryptBinaryToken;

    private long timestamp;

    /**
     * State and type start as empty strings, which the getters read as NOT_DOWNLOADED and
     * UNDEFINIED, so a fresh asset reports those defaults.
     */
    public BinaryAsset() {
        binaryState = "";
        binaryType = "";
        binaryInfo = null;
        binaryToken = null;
        encryptBinaryToken = null;
    }

    public String getBinaryInfo() {
        return binaryInfo;
    }

    public String getBinaryKey() {
        return binaryKey;
    }

    /**
     * Null or empty text gives NOT_DOWNLOADED without parsing. Any Throwable from fromString is
     * caught and also gives NOT_DOWNLOADED, so bad stored text never reaches the caller as an
     * exception.
     */
    public BinaryState getBinaryState() {
        BinaryState binaryState = BinaryState.NOT_DOWNLOADED;
        try {
            if (this.binaryState != null && !"".equals(this.binaryState))
                binaryState = BinaryState.fromString(this.binaryState);
        } catch (Throwable t) {
            binaryState = BinaryState.NOT_DOWNLOADED;
        }
        return binaryState;
    }

    public String getBinaryToken() {
        // Turns an empty token into null, so callers only need a null check: "" gives null and
        // "abc" gives "abc".
        return binaryToken != null && binaryToken.length() == 0 ? null : binaryToken;
    }

    /**
     * Same fallback as getBinaryState: null, empty or unparseable text gives UNDEFINIED.
     */
    public BinaryType getBinaryType() {
        BinaryType binaryType = BinaryType.UNDEFINIED;
        try {
            if (this.binaryType != null && !"".equals(this.binaryType))
                binaryType = BinaryType.fromString(this.binaryType);
        } catch (Throwable t) {
            binaryType = BinaryType.UNDEFINIED;
        }
        return binaryType;
    }

    public String getEncryptBinaryToken() {
        return encryptBinaryToken;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void setBinaryInfo(String binaryInfo) {
        this.binaryInfo = binaryInfo;
    }

    public void setBinaryKey(String binaryKey) {
        this.binaryKey = binaryKey;
    }

    /**
     * A null argument is stored as the text of NOT_DOWNLOADED, so after any call the column holds
     * text the getter can parse.
     */
    public void setBinaryState(BinaryState binaryState) {
        if (binaryState == null)
            this.binaryState = BinaryState.NOT_DOWNLOADED.toString();
        else
            this.binaryState = binaryState.toString();
    }

    public void setBinaryToken(String binaryToken) {
        this.binaryToken = binaryToken;
    }

    /**
     * A null argument is stored as the text of UNDEFINIED, which matches the getter's fallback.
     */
    public void setBinaryType(BinaryType binaryType) {
        if (binaryType == null)
            this.binaryType = BinaryType.UNDEFINIED.toString();
        else
            this.binaryType = binaryType.toString();
    }

    public void setEncryptBinaryToken(String encryptBinaryToken) {
        this.encryptBinaryToken = encryptBinaryToken;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
