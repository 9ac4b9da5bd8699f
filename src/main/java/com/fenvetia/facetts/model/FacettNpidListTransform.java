/*
 * Realm migration function that writes the text "[]" into NPIDList only when that field is null,
 * so an existing value is kept.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class FacettNpidListTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	FacettNpidListTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		if(obj.get("NPIDList") == null)
			obj.set("NPIDList", "[]");
	}
}
