/*
 * Asset kinds; fromString is valueOf, so unmatched names throw.
 */
package com.fenvetia.facetts.common;

public enum BinaryType {
    AVATAR, VIDEO, GIF, UNDEFINIED;

    public static BinaryType fromString(String value) {
        return valueOf(value);
    }
}
