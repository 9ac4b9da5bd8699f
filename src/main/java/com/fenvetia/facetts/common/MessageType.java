/*
 * Chat message kinds; fromString is valueOf, so unmatched names throw.
 */
package com.fenvetia.facetts.common;

public enum MessageType {
    TEXT, PICTURE, SNAPSNAP, CONTACT, RICH, SHIFUMI, SCORE, WARNING;

    public static MessageType fromString(String value) {
        return valueOf(value);
    }
}
