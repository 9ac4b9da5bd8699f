/*
 * Reacts to any Realm change by posting NotifyDataRunnable to the UI thread so the pager adapter
 * refreshes. It does nothing while the activity's adapter is still null.
 */
package com.fenvetia.facetts.ui.viewer;

import io.realm.Realm;
import io.realm.RealmChangeListener;

class RealmChangeHandler implements RealmChangeListener {

    final ViewerActivity activity;

    RealmChangeHandler(ViewerActivity activity) {
        this.activity = activity;
    }

    public void handleRealmChange(Realm element) {
        if (activity.adapter != null) {
            activity.runOnUiThread(new NotifyDataRunnable(this));
        }
    }

    @Override
    public void onChange(Object o) {
        handleRealmChange((Realm)o);
    }
}
