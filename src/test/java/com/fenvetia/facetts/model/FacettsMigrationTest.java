/*
 * Builds a store at schema version 27 by hand through DynamicRealm, with one Facett linking to
 * another through newContacts. It then reopens the same file at version 55 with FacettsMigration.
 * Dynamic reads check the new columns and their defaults. Typed reads check that the newContacts
 * link and its status became a FacettQuery.
 */
package com.fenvetia.facetts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmSchema;

public class FacettsMigrationTest {

    @Test
    public void bringsStoreOfVersion27ToVersion55() {
        // A DynamicRealm needs no model classes, so the old schema can be written directly under
        // the same file name that the migrated open uses below.
        DynamicRealm old = DynamicRealm.getInstance(new RealmConfiguration.Builder().name("migration-test").schemaVersion(27).build());
        old.beginTransaction();
        RealmSchema schema = old.getSchema();
        // The argument schema.get("Facett") is evaluated after create("Facett") in the same chain,
        // so the self-referencing newContacts list can resolve its target.
        schema.create("Facett").addField("fid", String.class, FieldAttribute.PRIMARY_KEY).addField("displayName", String.class)
                .addField("status", String.class).addRealmListField("newContacts", schema.get("Facett"));
        schema.create("ChatRoom").addField("gid", String.class, FieldAttribute.REQUIRED);
        schema.create("Message").addField("mid", String.class, FieldAttribute.PRIMARY_KEY);
        schema.create("AsyncTaskObject").addField("asyncID", String.class, FieldAttribute.REQUIRED);
        schema.create("User").addField("APIToken", String.class, FieldAttribute.PRIMARY_KEY);
        schema.create("BinaryAsset").addField("binaryToken", String.class, FieldAttribute.PRIMARY_KEY);
        schema.create("RawDetail").addField("name", String.class);
        schema.create("Service").addField("fid", String.class, FieldAttribute.REQUIRED);
        DynamicRealmObject friend = old.createObject("Facett");
        friend.set("fid", "friend");
        // The friend's status REQUEST_SENT is placed on the Facett, and after migration it must
        // show up on the contact query instead.
        friend.set("status", "REQUEST_SENT");
        DynamicRealmObject me = old.createObject("Facett");
        me.set("fid", "me");
        me.getList("newContacts").add(friend);
        old.createObject("ChatRoom").set("gid", "me_friend");
        old.commitTransaction();
        // The old instance is closed, so the next open at version 55 finds the file still at
        // version 27 and runs the migration.
        old.close();

        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("migration-test").schemaVersion(55)
                .migration(new FacettsMigration()).build());

        // This dynamic instance reads migrated columns by name, including ones the Facett model
        // class may no longer map.
        DynamicRealm migrated = DynamicRealm.getInstance(new RealmConfiguration.Builder().name("migration-test").schemaVersion(55).build());
        DynamicRealmObject room = migrated.where("ChatRoom").findFirst();
        assertEquals("[]", room.getString("facettsWhoIgnoreMe"));
        assertEquals(false, room.get("official"));
        DynamicRealmObject facett = migrated.where("Facett").equalTo("fid", "friend").findFirst();
        assertEquals("[]", facett.getString("NPIDList"));
        // After migration the status column on the friend's Facett must be null, because the value
        // has moved to the query.
        assertNull(facett.get("status"));
        migrated.close();

        Facett mine = realm.where(Facett.class).equalTo("fid", "me").findFirst();
        // The single newContacts link must become one FacettQuery that points at friend and keeps
        // REQUEST_SENT.
        assertEquals(1, mine.getNewContactQueries().size());
        assertEquals("friend", mine.getNewContactQueries().first().getFacett().getFid());
        assertEquals("REQUEST_SENT", mine.getNewContactQueries().first().getStatus());
        // Counting across the whole store checks that the migration created only one query for
        // friend.
        assertEquals(1, realm.where(FacettQuery.class).equalTo("facett.fid", "friend").count());
        realm.close();
    }
}
