// Replaces Realm 2.x io.realm.RealmMigration: run by Realm.getInstance on a store of an older schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
