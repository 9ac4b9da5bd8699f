/*
 * Message states under RIGHT_ and LEFT_ prefixes plus UNDEFINIED; fromString is valueOf and throws
 * on unmatched names.
 */
package com.fenvetia.facetts.common;

public enum MessageStatus {
    RIGHT_SENDING, RIGHT_SENT, RIGHT_FAILED_TO_SEND, RIGHT_RECEIVED, RIGHT_FORBIDDEN, RIGHT_NOT_SOURCE, LEFT_NOT_DOWNLOADED, LEFT_DOWNLOADING, LEFT_DOWNLOADED_NOT_RED, LEFT_FAILED_TO_DOWNLOAD, UNDEFINIED;

    public static MessageStatus fromString(String value) {
        return valueOf(value);
    }
}
