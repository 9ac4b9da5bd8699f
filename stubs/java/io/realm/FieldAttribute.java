// Replaces Realm 2.x io.realm.FieldAttribute: attributes of a field added through RealmObjectSchema.
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
