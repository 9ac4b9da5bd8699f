// Replaces Realm 2.x io.realm.exceptions.RealmMigrationNeededException: thrown when a store has an older schema version and no migration is given.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}
