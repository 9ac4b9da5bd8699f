/*
 * Realm-stored record with a required fid, an optional display name and pseudonym, lists of binary
 * assets, raw details and localized titles and descriptions, plus talk, position and updated
 * values.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

public class Service extends RealmObject {
    /**
     * Realm rejects null here on a stored object, unlike displayName and pseudonym.
     */
    @Required private String fid;
    private RealmList<BinaryAsset> binaryAssets;
    private RealmList<RawDetail> details;
    @Nullable private String displayName;
    @Nullable private String pseudonym;
    private boolean actionTalk;
    private int position;
    private boolean updated;
    private RealmList<RawDetail> descriptionI18n;
    private RealmList<RawDetail> titleI18n;

    /**
     * Gives a new, not yet stored object empty strings and empty lists, so its getters return
     * non-null values until a setter changes them.
     */
    public Service() {
        setFid("");
        setDisplayName("");
        setPseudonym("");
        binaryAssets = new RealmList<BinaryAsset>();
        details = new RealmList<RawDetail>();
        descriptionI18n = new RealmList<RawDetail>();
        titleI18n = new RealmList<RawDetail>();
    }

    public String getFid() {
        return fid;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    /**
     * The four lists have no setters; callers add to and remove from the returned list in place.
     */
    public RealmList<BinaryAsset> getBinaryAssets() {
        return binaryAssets;
    }
    public RealmList<RawDetail> getDetails() {
        return details;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public String getPseudonym() {
        return pseudonym;
    }
    public void setPseudonym(String pseudonym) {
        this.pseudonym = pseudonym;
    }
    public boolean isActionTalk() {
        return actionTalk;
    }
    public void setActionTalk(boolean actionTalk) {
        this.actionTalk = actionTalk;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public boolean isUpdated() {
        return updated;
    }
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
    public RealmList<RawDetail> getDescriptionI18n() {
        return descriptionI18n;
    }
    public RealmList<RawDetail> getTitleI18n() {
        return titleI18n;
    }
}
