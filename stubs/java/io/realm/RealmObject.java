// Replaces Realm 2.x io.realm.RealmObject: the base of plain model objects; a managed one belongs to a Store.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    transient Store realmStore;
    transient boolean realmDeleted;

    public boolean isValid() {
        return !realmDeleted;
    }

    public void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realmStore.delete(Collections.singletonList(this));
    }
}
