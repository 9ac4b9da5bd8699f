// Replaces Realm 2.x io.realm.exceptions.RealmError: an unrecoverable error of the store.
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
