/*
 * Realm-stored sticker with a pack id, icon, optional emoji, cache key, type and a last-use
 * timestamp.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class Sticker extends RealmObject {
    @Required private String packID;
    @Required private String icon;
    @Nullable private String emoji;
    @Required private String cacheKey;
    @Required private String type;
    private long lastUseTimeStamp;

    public Sticker() {
        setPackID("");
        setIcon("");
        setCacheKey("");
        setType("");
    }

    public String getPackID() {
        return packID;
    }
    public void setPackID(String packID) {
        this.packID = packID;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getEmoji() {
        return emoji;
    }
    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }
    public String getCacheKey() {
        return cacheKey;
    }
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public long getLastUseTimeStamp() {
        return lastUseTimeStamp;
    }
    public void setLastUseTimeStamp(long lastUseTimeStamp) {
        this.lastUseTimeStamp = lastUseTimeStamp;
    }
}
