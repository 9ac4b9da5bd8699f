/*
 * Realm migration function that turns each entry of an object's newContacts list into a new
 * FacettQuery object and appends it to newContactQueries. Each new query holds the contact itself
 * and a copy of its status string. The DynamicRealm given to the constructor is what creates those
 * objects.
 */
package com.fenvetia.facetts.model;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmList;
import io.realm.RealmObjectSchema;

class FacettQueryTransform implements RealmObjectSchema.Function {
	final FacettsMigration migration;
	final DynamicRealm realm;

	FacettQueryTransform(FacettsMigration migration, DynamicRealm realm) {
		this.migration = migration;
		this.realm = realm;
	}

	@Override
	public void apply(DynamicRealmObject obj) {

		// Objects with no newContacts value are left unchanged. Existing newContactQueries entries
		// are kept, so applying this twice to one object appends a second set of queries.
		if (obj.get("newContacts") != null) {
			RealmList<DynamicRealmObject> newContacts = obj.getList("newContacts");
			for (DynamicRealmObject contact : newContacts) {
				DynamicRealmObject queryContact = realm.createObject("FacettQuery");
				queryContact.set("facett", contact);
				queryContact.set("status", contact.getString("status"));

				obj.getList("newContactQueries").add(queryContact);
			}
		}
	}
}
