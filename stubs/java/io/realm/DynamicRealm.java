// Replaces Realm 2.x io.realm.DynamicRealm: string-named access to a store and its schema, as given to a RealmMigration.
package io.realm;

public class DynamicRealm extends BaseRealm {

    DynamicRealm(Store store, RealmConfiguration configuration) {
        super(store, configuration);
        if (store.schema == null) {
            store.schema = new RealmSchema(store);
        }
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(Store.open(configuration, false), configuration);
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public DynamicRealmObject createObject(String className) {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changes can only be made inside a write transaction.");
        }
        // Realm 2.x throws for a class that has a primary key and asks for createObject(className,
        // primaryKeyValue), but this stub never checks.
        return store.schema.get(className).newObject();
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<DynamicRealmObject>(this, className, null);
    }
}
