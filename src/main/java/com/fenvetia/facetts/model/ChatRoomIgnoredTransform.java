/*
 * Realm migration function that writes the text "[]" into facettsWhoIgnoreMe only when that field
 * is null, leaving any existing value untouched.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class ChatRoomIgnoredTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	ChatRoomIgnoredTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		if(obj.get("facettsWhoIgnoreMe") == null)
			obj.set("facettsWhoIgnoreMe", "[]");
	}
}
