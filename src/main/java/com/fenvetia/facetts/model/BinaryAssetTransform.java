/*
 * Realm schema function that, for each object it is applied to, sets the binaryInfo and
 * encryptBinaryToken fields to empty strings.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class BinaryAssetTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	BinaryAssetTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		obj.set("binaryInfo", "");
		obj.set("encryptBinaryToken", "");
	}
}
