/*
 * Realm migration function that copies each object's timestamp value into serverTimestamp, so both
 * fields start equal after migration.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class MessageServerTimestampTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	MessageServerTimestampTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		obj.set("serverTimestamp", obj.get("timestamp"));
	}
}
