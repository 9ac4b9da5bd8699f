/*
 * Realm migration function that uses the DynamicRealm passed in to find StickerPack objects whose
 * stickers list has an entry with this object's cacheKey. It then copies the first match's packID
 * onto the object.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;

class StickerPackIdTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;
	final DynamicRealm realm;

	StickerPackIdTransform(FacettsMigration migration, DynamicRealm realm) {
		this.migration = migration;
		this.realm = realm;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		RealmResults<DynamicRealmObject> packs = realm.where("StickerPack").equalTo("stickers.cacheKey", obj.getString("cacheKey")).findAll();

		// With no matching pack, packID is left as it was. With several matches, only the first
		// result is used.
		if(packs.size() > 0)
			obj.set("packID", packs.first().getString("packID"));
	}
}
