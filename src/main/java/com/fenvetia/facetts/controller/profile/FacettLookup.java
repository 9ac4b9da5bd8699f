/*
 * Tells whether an account's facett list holds any entry with the same fid as the given facett.
 */
package com.fenvetia.facetts.controller.profile;

import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.UserAccount;

public class FacettLookup {
    public static boolean hasFacett(UserAccount acc, Facett facett) {
        return acc.getFacetts().where().equalTo("fid", facett.getFid()).count() > 0;
    }
}
