/*
 * Mutable holder for a chat's title, position counters and enabled flag, starting disabled.
 */
package com.fenvetia.facetts.controller;

public class ChatState {
    final RealmDataController owner;
    public String title;
    public int total;
    public int index;
    public boolean enabled;

    public ChatState(RealmDataController controller) {
        this.owner = controller;
        this.enabled = false;
    }
}
