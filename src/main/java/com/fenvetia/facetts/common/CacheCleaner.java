/*
 * Runs one Realm write transaction that resets every asset in the DOWNLOADING state to
 * NOT_DOWNLOADED, then closes the Realm.
 */
package com.fenvetia.facetts.common;

import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.model.BinaryAsset;

import io.realm.Realm;
import io.realm.RealmResults;

// downloads cut short by the last exit stay DOWNLOADING and are never retried: mark them NOT_DOWNLOADED
public class CacheCleaner {
    private final RealmDataController dataController;

    public CacheCleaner(RealmDataController dataController) {
        this.dataController = dataController;
    }

    public void clean() {
        // clean closes this Realm on every path, so the controller must hand out an instance that
        // the caller owns.
        Realm realm = dataController.getRealm();
        try {
            realm.beginTransaction();
            RealmResults<BinaryAsset> assets = realm.where(BinaryAsset.class).equalTo("binaryState", BinaryState.DOWNLOADING.toString()).findAll();
            // Walks from the end, so if the live results drop each asset once its state changes,
            // the indices still to visit do not shift.
            for (int i = assets.size() - 1; i >= 0; i--) {
                assets.get(i).setBinaryState(BinaryState.NOT_DOWNLOADED);
            }
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }
}
