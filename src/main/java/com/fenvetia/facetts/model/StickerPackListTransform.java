/*
 * Realm migration function that puts empty lists into the stickerPacks and archivedStickerPacks
 * fields when they are null, keeping any existing list.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmList;
import io.realm.RealmObjectSchema;

class StickerPackListTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	StickerPackListTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		// Each field is checked on its own, so a missing list is filled even when the other one
		// already exists.
		if(obj.get("stickerPacks") == null)
			obj.set("stickerPacks", new RealmList<DynamicRealmObject>());

		if(obj.get("archivedStickerPacks") == null)
			obj.set("archivedStickerPacks", new RealmList<DynamicRealmObject>());
	}
}
