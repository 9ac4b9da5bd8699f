/*
 * Holds message and friending ids waiting to be announced. dispatch sends each non-null array to
 * the owner's listeners, messages first, and leaves the arrays set afterwards.
 */
package com.fenvetia.facetts.controller;

class PendingNotifications {

    String[] facettFriendingIds;
    String[] messageIds;
    final RealmDataController owner;

    PendingNotifications(RealmDataController controller) {
        this.owner = controller;
        this.facettFriendingIds = null;
        this.messageIds = null;
    }

    public void dispatch() {
        if (messageIds != null) {
            owner.notifyListeners(ControllerEvent.NewMessageAdded, messageIds);
        }
        if (facettFriendingIds != null) {
            owner.notifyListeners(ControllerEvent.FacettFriendingAdded, facettFriendingIds);
        }
    }
}
