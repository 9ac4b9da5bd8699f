// Replaces Realm 2.x io.realm.RealmObjectSchema: adds, removes and changes the fields of one class of a store,
// on its schema and on every object of the class.
package io.realm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private final Store store;
    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<String, Class<?>>();
    private final Set<String> nullable = new HashSet<String>();
    private String primaryKey;

    RealmObjectSchema(Store store, String className) {
        this.store = store;
        this.className = className;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        List<FieldAttribute> given = Arrays.asList(attributes);
        boolean canBeNull = !fieldType.isPrimitive() && !given.contains(FieldAttribute.REQUIRED);
        if (given.contains(FieldAttribute.PRIMARY_KEY)) {
            // Realm throws IllegalStateException when the class already has a primary key and also
            // indexes the key field, but this stub just replaces the recorded key.
            primaryKey = fieldName;
        }
        // Realm rejects field types it does not support with IllegalArgumentException, but this
        // stub accepts any class.
        return addField(fieldName, fieldType, canBeNull);
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        // This stub ignores objectSchema, so the field records no target class, unlike Realm,
        // which links the new column to that class's table.
        return addField(fieldName, DynamicRealmObject.class, true);
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return addField(fieldName, RealmList.class, false);
    }

    private RealmObjectSchema addField(String fieldName, Class<?> fieldType, boolean canBeNull) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        fields.put(fieldName, fieldType);
        if (canBeNull) {
            nullable.add(fieldName);
        }
        for (Object object : store.rows(className)) {
            ((DynamicRealmObject) object).values.put(fieldName, canBeNull ? null : defaultValue(fieldType));
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        if (fields.remove(fieldName) == null) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
        nullable.remove(fieldName);
        if (fieldName.equals(primaryKey)) {
            primaryKey = null;
        }
        for (Object object : store.rows(className)) {
            ((DynamicRealmObject) object).values.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean canBeNull) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        if (canBeNull) {
            nullable.add(fieldName);
            return this;
        }
        nullable.remove(fieldName);
        for (Object object : store.rows(className)) {
            Map<String, Object> values = ((DynamicRealmObject) object).values;
            if (values.get(fieldName) == null) {
                values.put(fieldName, defaultValue(fields.get(fieldName)));
            }
        }
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean required) {
        return setNullable(fieldName, !required);
    }

    public RealmObjectSchema removePrimaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException(className + " doesn't have a primary key.");
        }
        primaryKey = null;
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (Object object : store.rows(className)) {
            function.apply((DynamicRealmObject) object);
        }
        return this;
    }

    DynamicRealmObject newObject() {
        DynamicRealmObject object = new DynamicRealmObject(className);
        for (Map.Entry<String, Class<?>> field : fields.entrySet()) {
            object.values.put(field.getKey(), nullable.contains(field.getKey()) ? null : defaultValue(field.getValue()));
        }
        store.add(object);
        return object;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == RealmList.class) {
            return new RealmList<DynamicRealmObject>();
        }
        if (type == String.class) {
            return "";
        }
        if (type == Boolean.class || type == boolean.class) {
            return Boolean.FALSE;
        }
        if (Number.class.isAssignableFrom(type) || type.isPrimitive()) {
            return Store.coerce(0, type);
        }
        return null;
    }
}
