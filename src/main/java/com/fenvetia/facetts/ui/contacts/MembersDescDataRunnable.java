/*
 * Runs on the UI thread and reloads the members description fragment by calling onRealmReady with
 * that fragment's own Realm.
 */
package com.fenvetia.facetts.ui.contacts;

class MembersDescDataRunnable implements Runnable {

    final MembersDescDataListener parent;

    MembersDescDataRunnable(MembersDescDataListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.onRealmReady(parent.fragment.getRealm());
    }
}
