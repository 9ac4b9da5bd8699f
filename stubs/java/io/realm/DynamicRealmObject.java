// Replaces Realm 2.x io.realm.DynamicRealmObject: an object of a store written at an older schema, its fields held by name.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicRealmObject extends RealmObject {
    final String className;
    final Map<String, Object> values = new LinkedHashMap<String, Object>();
    Object typed;

    DynamicRealmObject(String className) {
        this.className = className;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        return (E) values.get(fieldName);
    }

    public String getString(String fieldName) {
        return (String) values.get(fieldName);
    }

    @SuppressWarnings("unchecked")
    public RealmList<DynamicRealmObject> getList(String fieldName) {
        return (RealmList<DynamicRealmObject>) values.get(fieldName);
    }

    public void set(String fieldName, Object value) {
        values.put(fieldName, value);
    }

}
