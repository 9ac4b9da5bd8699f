/*
 * Realm migration function that sets isLiveChat to false on each object it is applied to,
 * overwriting any earlier value.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

class ChatRoomLiveChatTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;

	ChatRoomLiveChatTransform(FacettsMigration migration) {
		this.migration = migration;
	}

	@Override
	public void apply(DynamicRealmObject obj) {
		obj.set("isLiveChat", false);
	}
}
