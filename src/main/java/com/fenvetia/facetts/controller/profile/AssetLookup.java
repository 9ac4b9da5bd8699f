/*
 * Finds the newest avatar or video asset attached to a service by filtering its binary assets on
 * the type's string form and ordering them by timestamp.
 */
package com.fenvetia.facetts.controller.profile;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Service;

import io.realm.RealmResults;
import io.realm.Sort;

public class AssetLookup {

    public static BinaryAsset getAvatarAsset(Service service) {
        // Sorting by timestamp in descending order puts the most recent asset first, so first()
        // picks the newest avatar.
        RealmResults<BinaryAsset> assets = service.getBinaryAssets().where().equalTo("binaryType", BinaryType.AVATAR.toString()).findAllSorted("timestamp", Sort.DESCENDING);

        // When no asset matches, the method returns null.
        BinaryAsset asset = assets.size()>0?assets.first():null;
        return asset;
    }

    public static BinaryAsset getVideoAsset(Service service) {
        RealmResults<BinaryAsset> assets = service.getBinaryAssets().where().equalTo("binaryType", BinaryType.VIDEO.toString()).findAllSorted("timestamp", Sort.DESCENDING);
        BinaryAsset asset = assets.size()>0?assets.first():null;

        return asset;
    }
}
