/*
 * Realm migration function that sets discoveryBySearch to false on each object it is applied to,
 * overwriting any earlier value.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class FacettDiscoveryTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	FacettDiscoveryTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		obj.set("discoveryBySearch", false);
	}
}
