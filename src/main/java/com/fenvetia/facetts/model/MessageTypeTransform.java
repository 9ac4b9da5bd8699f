/*
 * Realm migration function that derives a MessageType string for each object from which of its
 * fields are set. The result is stored in type.
 */
package com.fenvetia.facetts.model;

import com.fenvetia.facetts.common.MessageType;
import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class MessageTypeTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	MessageTypeTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		// Checks run in priority order. An object with both snapBinaryAsset and binaryAsset
		// becomes SNAPSNAP. One with neither asset and a null sender becomes WARNING. Any other
		// object with a sender becomes TEXT.
		if(obj.get("snapBinaryAsset") != null)
			obj.set("type", MessageType.SNAPSNAP.toString());
		else if(obj.get("binaryAsset") != null)
			obj.set("type", MessageType.PICTURE.toString());
		else if(obj.get("sender") == null)
			obj.set("type", MessageType.WARNING.toString());
		else
			obj.set("type", MessageType.TEXT.toString());
	}
}
