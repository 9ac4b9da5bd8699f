/*
 * Realm migration function that marks each object it is applied to as read by setting read to
 * true.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class MessageReadTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	MessageReadTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		obj.set("read", true);
	}
}
