/*
 * Realm-stored sticker pack holding an ordered RealmList of stickers, a required pack id, an
 * optional display name and credit, a position, a version and an archive flag.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

public class StickerPack extends RealmObject {
    @Required private String packID;
    @Nullable private String displayName;
    private RealmList<Sticker> stickers;
    private int position;
    private int version;
    @Nullable private String credit;
    /**
     * Realm queries name this field "isArchived", not "archived", because Realm uses field names
     * rather than accessor names.
     */
    private boolean isArchived;

    /**
     * Starts with an empty pack id and an empty sticker list; displayName and credit stay null and
     * the ints stay 0.
     */
    public StickerPack() {
        setPackID("");
        setStickers(new RealmList<Sticker>());
    }

    public String getPackID() {
        return packID;
    }
    public void setPackID(String packID) {
        this.packID = packID;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public RealmList<Sticker> getStickers() {
        return stickers;
    }
    public void setStickers(RealmList<Sticker> stickers) {
        this.stickers = stickers;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public String getCredit() {
        return credit;
    }
    public void setCredit(String credit) {
        this.credit = credit;
    }
    public boolean isArchived() {
        return isArchived;
    }
    public void setArchived(boolean archived) {
        this.isArchived = archived;
    }
}
