/*
 * Tabs of the single screen, each with a tag, a label and an unread type number; the numbers do
 * not follow declaration order, so ordinal() cannot stand in for getUnreadType.
 */
package com.fenvetia.facetts.ui.single;

public enum SingleTabType {
    CHATROOM("chatroom_tag", "Chats", 1),
    DISCOVER("discover_tag", "Discover", 0),
    LIVE("live_tag", "Lives", 2),
    OFFLINE("offline_tag", "Offline", 4),
    CONTACTS("contacts_tag", "Contacts", 3);

    private final String tag;
    private final String label;
    private final int unreadType;

    SingleTabType(String tag, String label, int unreadType) {
        this.tag = tag;
        this.label = label;
        this.unreadType = unreadType;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public int getUnreadType() {
        return unreadType;
    }
}
