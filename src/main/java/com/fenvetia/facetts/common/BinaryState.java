/*
 * Asset download states; fromString is valueOf and throws on unknown names.
 */
package com.fenvetia.facetts.common;

public enum BinaryState {
    NOT_DOWNLOADED, DOWNLOADING, OK, FAILED, FORBIDDEN, LOCAL_INIT;

    public static BinaryState fromString(String value) {
        return valueOf(value);
    }
}
