/*
 * Realm record that pairs a Facett with a free-text status. The constructor sets the status to ""
 * so a new query never reads back null. Facett keeps a list of these.
 */
package com.fenvetia.facetts.model;

import android.support.annotation.Nullable;

import io.realm.RealmObject;

public class FacettQuery extends RealmObject {

    private Facett facett;
    @Nullable private String status;

    public FacettQuery()
    {
        setStatus("");
    }

    public Facett getFacett() {
        return facett;
    }

    public void setFacett(Facett facett) {
        this.facett = facett;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
