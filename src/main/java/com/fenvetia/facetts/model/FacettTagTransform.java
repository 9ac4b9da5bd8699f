/*
 * Realm migration function that sets tag to the string "Facetts" on each object it is applied to,
 * replacing any earlier value.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class FacettTagTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	FacettTagTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		obj.set("tag", "Facetts");
	}
}
