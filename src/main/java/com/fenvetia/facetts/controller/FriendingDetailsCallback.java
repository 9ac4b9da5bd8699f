/*
 * On completion, notifies RealmDataController listeners of FacettFriendingAdded for fid and
 * ignores the result text.
 */
package com.fenvetia.facetts.controller;

import com.fenvetia.facetts.controller.callback.Callback;

class FriendingDetailsCallback extends Callback {
    final RealmDataController owner;
    final String fid;

    FriendingDetailsCallback(RealmDataController owner, String fid) {
        this.owner = owner;
        this.fid = fid;
    }

    @Override
    public void onDone(String result) {
        owner.notifyListeners(ControllerEvent.FacettFriendingAdded, fid);
    }
}
