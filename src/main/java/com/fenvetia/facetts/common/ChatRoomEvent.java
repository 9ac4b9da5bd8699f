/*
 * Chat room event kinds; fromString maps null or unknown text to NOT_CREATION instead of throwing.
 */
package com.fenvetia.facetts.common;

public enum ChatRoomEvent {
    CREATION,
    NOT_CREATION,
    RECOVERY;

    public static ChatRoomEvent fromString(String value) {
        for (ChatRoomEvent event : values()) {
            if (event.toString().equals(value)) {
                return event;
            }
        }
        return NOT_CREATION;
    }
}
