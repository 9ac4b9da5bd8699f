/*
 * Stores a user account in Realm: a required API token, an optional device token and email, and
 * lists of facetts and sticker packs. The constructor creates both lists empty and sets the
 * optional strings to "". The getters and setters pass values through unchanged.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

public class UserAccount extends RealmObject {

    @Required
    private String APIToken;

    @Nullable
    private String deviceToken;

    @Nullable
    private String email;

    private RealmList<Facett> facetts;

    private RealmList<StickerPack> stickerPacks;

    /**
     * Device token and email start as "" rather than null, so their getters return non-null values
     * until a setter passes null.
     */
    public UserAccount() {
        facetts = new RealmList();
        deviceToken = "";
        email = "";
        stickerPacks = new RealmList();
    }


    public String getAPIToken() {
        return APIToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getEmail() {
        return email;
    }

    public RealmList<Facett> getFacetts() {
        return facetts;
    }

    public RealmList<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void setAPIToken(String APIToken) {
        this.APIToken = APIToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacetts(RealmList<Facett> facetts) {
        this.facetts = facetts;
    }

    public void setStickerPacks(RealmList<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }
}
