/*
 * Reads a named detail from a chat room, and returns the caller's fallback when no detail of that
 * name exists.
 */
package com.fenvetia.facetts.controller.profile;

import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.RawDetail;

public class DetailLookup {
    public static String getName(ChatRoom cr, String name) {
        return getDetail(cr, "name", name);
    }

    public static String getDetail(ChatRoom cr, String detailName, String detailValue) {
        // findFirst gives null when nothing matches, which leaves the passed-in default as the
        // result.
        RawDetail detail = cr.getDetails().where().equalTo("name", detailName).findFirst();

        if( detail != null ) {
            detailValue = detail.getValue();
        }

        return detailValue;
    }
}
