/*
 * Tells the activity's pager adapter that its data changed; RealmChangeHandler posts it to the UI
 * thread.
 */
package com.fenvetia.facetts.ui.viewer;

class NotifyDataRunnable implements Runnable {

    final RealmChangeHandler parent;

    NotifyDataRunnable(RealmChangeHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.adapter.notifyDataSetChanged();
    }
}
