/*
 * Mutable public pair of an int notification id and a boolean, both set by the constructor.
 */
package com.fenvetia.facetts.common;

public class NotifResult {
    public int notifId;
    public boolean isNew ;

    public NotifResult(int id, boolean isNew){
        this.notifId = id;
        this.isNew = isNew;
    }
}
