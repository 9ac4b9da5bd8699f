// Replaces Realm 2.x io.realm.RealmChangeListener: told after each commit of the store.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
