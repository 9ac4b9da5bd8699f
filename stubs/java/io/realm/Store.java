// Replaces Realm's native storage (SharedRealm, Table, Row, LinkView): an in-memory store of plain model objects,
// one per RealmConfiguration name, shared by every Realm of that configuration in the process.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Store {
    /**
     * Stores are kept in memory in this stub, keyed by configuration name only, so their data
     * lasts only as long as the process; Realm keeps each store in a file on disk, keyed by its
     * path.
     */
    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<Class<?>, Field[]>();
    static final List<Listener> UNBOUND_LISTENERS = new CopyOnWriteArrayList<Listener>();
    static volatile long version;

    final String path;
    long schemaVersion;
    RealmSchema schema;
    final List<BaseRealm> open = new CopyOnWriteArrayList<BaseRealm>();
    private Map<String, List<Object>> tables = new HashMap<String, List<Object>>();
    private BaseRealm writer;
    private Map<String, List<Object>> savedTables;
    private Map<Object, Object[]> savedFields;
    private Map<List<Object>, Object[]> savedLists;

    private Store(String path, long schemaVersion) {
        this.path = path;
        this.schemaVersion = schemaVersion;
    }

    static Store open(RealmConfiguration config, boolean migrate) {
        synchronized (STORES) {
            Store store = STORES.get(config.name);
            if (store == null) {
                store = new Store(config.name, config.schemaVersion);
                STORES.put(config.name, store);
            } else if (migrate && store.schemaVersion < config.schemaVersion) {
                if (config.migration == null) {
                    throw new RealmMigrationNeededException(config.name, "Migration is required due to schema version change from "
                            + store.schemaVersion + " to " + config.schemaVersion);
                }
                DynamicRealm realm = new DynamicRealm(store, config);
                realm.beginTransaction();
                config.migration.migrate(realm, store.schemaVersion, config.schemaVersion);
                store.schemaVersion = config.schemaVersion;
                realm.commitTransaction();
                realm.close();
            }
            // A configuration whose schema version is lower than the stored one gets the store
            // back unchanged in this stub, whereas Realm rejects it with an
            // IllegalArgumentException.
            return store;
        }
    }

    // transactions

    synchronized void begin(BaseRealm realm) {
        if (writer == realm) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for a write transaction", e);
            }
        }
        writer = realm;
        savedTables = new HashMap<String, List<Object>>();
        savedFields = new IdentityHashMap<Object, Object[]>();
        savedLists = new IdentityHashMap<List<Object>, Object[]>();
        for (Map.Entry<String, List<Object>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<Object>(table.getValue()));
            for (Object object : table.getValue()) {
                for (Object value : values(object)) {
                    if (value instanceof RealmList) {
                        savedLists.put(((RealmList) value).items, ((RealmList) value).items.toArray());
                    }
                }
                savedFields.put(object, object instanceof DynamicRealmObject
                        ? new Object[] {new LinkedHashMap<String, Object>(((DynamicRealmObject) object).values)} : values(object));
            }
        }
    }

    synchronized boolean isWriter(BaseRealm realm) {
        return writer == realm;
    }

    void commit(BaseRealm realm) {
        synchronized (this) {
            checkWriter(realm);
            keepOwnLists();
            adoptReachable();
            end();
        }
        for (BaseRealm open : this.open) {
            open.notifyListeners();
        }
        for (Listener listener : UNBOUND_LISTENERS) {
            if (!listener.deliver()) {
                UNBOUND_LISTENERS.remove(listener);
            }
        }
    }

    synchronized void cancel(BaseRealm realm) {
        checkWriter(realm);
        for (List<Object> table : tables.values()) {
            for (Object object : table) {
                if (!savedFields.containsKey(object)) {
                    ((RealmObject) object).realmDeleted = true;
                }
            }
        }
        tables = savedTables;
        for (Map.Entry<Object, Object[]> saved : savedFields.entrySet()) {
            restore(saved.getKey(), saved.getValue());
            ((RealmObject) saved.getKey()).realmDeleted = false;
        }
        for (Map.Entry<List<Object>, Object[]> saved : savedLists.entrySet()) {
            saved.getKey().clear();
            Collections.addAll(saved.getKey(), saved.getValue());
        }
        end();
    }

    private void checkWriter(BaseRealm realm) {
        if (writer != realm) {
            throw new IllegalStateException("Not in a write transaction.");
        }
    }

    private void end() {
        writer = null;
        savedTables = null;
        savedFields = null;
        savedLists = null;
        version++;
        notifyAll();
    }

    // a list set on a managed object is copied into the object's own list, as Realm copies it, so queries on it stay live
    private void keepOwnLists() {
        for (Map.Entry<Object, Object[]> saved : savedFields.entrySet()) {
            if (saved.getKey() instanceof DynamicRealmObject) {
                continue;
            }
            String[] names = names(saved.getKey());
            Object[] values = values(saved.getKey());
            for (int i = 0; i < values.length; i++) {
                Object own = saved.getValue()[i];
                if (own instanceof RealmList && values[i] instanceof RealmList && values[i] != own) {
                    List<Object> items = new ArrayList<Object>(((RealmList<?>) values[i]).items);
                    ((RealmList<?>) own).items.clear();
                    ((RealmList<?>) own).items.addAll(items);
                    set(saved.getKey(), names[i], own);
                }
            }
        }
    }

    // objects added to a managed object's links or lists become managed at commit, as Realm copies them in
    private void adoptReachable() {
        // The same instance becomes managed here, and only when the transaction commits; Realm
        // instead copies an unmanaged object into the store as soon as it is set on a managed link
        // or added to a managed list, and the original stays unmanaged.
        List<Object> pending = new ArrayList<Object>();
        for (List<Object> table : tables.values()) {
            pending.addAll(table);
        }
        while (!pending.isEmpty()) {
            for (Object value : values(pending.remove(pending.size() - 1))) {
                List<?> links = value instanceof RealmList ? (RealmList<?>) value : Collections.singletonList(value);
                for (Object link : links) {
                    if (link instanceof RealmObject && ((RealmObject) link).realmStore == null) {
                        add(link);
                        pending.add(link);
                    }
                }
            }
        }
    }

    // tables

    synchronized Object[] rows(String className) {
        List<Object> table = tables.get(className);
        return table == null ? new Object[0] : table.toArray();
    }

    synchronized void prepare(Class<?> type) {
        List<Object> table = tables.get(type.getSimpleName());
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) instanceof DynamicRealmObject) {
                    table.set(i, toTyped((DynamicRealmObject) table.get(i), type));
                }
            }
        }
    }

    synchronized void add(Object object) {
        String name = className(object);
        List<Object> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<Object>();
            tables.put(name, table);
        }
        table.add(object);
        ((RealmObject) object).realmStore = this;
        ((RealmObject) object).realmDeleted = false;
    }

    <E> E create(BaseRealm realm, Class<E> type, Object primaryKey, boolean withKey) {
        if (!isWriter(realm)) {
            throw new IllegalStateException("Changes can only be made inside a write transaction.");
        }
        E object = newInstance(type);
        for (Field field : fields(type)) {
            if (get(object, field.getName()) == null) {
                if (field.getType() == RealmList.class) {
                    set(object, field.getName(), new RealmList<Object>());
                } else if (field.getType() == String.class && field.isAnnotationPresent(Required.class)) {
                    set(object, field.getName(), "");
                }
            }
        }
        Field key = primaryKey(type);
        // With withKey false this stub does not check whether the class has a primary key, so the
        // key field keeps its default value; Realm 2.x's createObject(Class) throws for a class
        // that has a primary key.
        if (withKey) {
            if (key == null) {
                throw new IllegalArgumentException(type.getSimpleName() + " has no primary key");
            }
            for (Object row : rows(type.getSimpleName())) {
                if (Condition.same(primaryKey, get(row, key.getName()), false)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKey);
                }
            }
            set(object, key.getName(), primaryKey);
        }
        add(object);
        return object;
    }

    void delete(Collection<?> objects) {
        if (objects.isEmpty()) {
            return;
        }
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        gone.addAll(objects);
        synchronized (this) {
            if (writer == null) {
                throw new IllegalStateException("Changes can only be made inside a write transaction.");
            }
            for (List<Object> table : tables.values()) {
                for (Iterator<Object> it = table.iterator(); it.hasNext(); ) {
                    if (gone.contains(it.next())) {
                        it.remove();
                    }
                }
            }
            for (List<Object> table : tables.values()) {
                for (Object object : table) {
                    String[] names = names(object);
                    Object[] values = values(object);
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] instanceof RealmList) {
                            ((RealmList<?>) values[i]).items.removeAll(gone);
                        } else if (values[i] != null && gone.contains(values[i])) {
                            set(object, names[i], null);
                        }
                    }
                }
            }
            for (Object object : gone) {
                ((RealmObject) object).realmDeleted = true;
            }
        }
    }

    void deleteAll() {
        List<Object> all = new ArrayList<Object>();
        synchronized (this) {
            for (List<Object> table : tables.values()) {
                all.addAll(table);
            }
        }
        delete(all);
    }

    // fields of plain model objects (by reflection) and of dynamic objects (by their map)

    static String className(Object object) {
        return object instanceof DynamicRealmObject ? ((DynamicRealmObject) object).className : object.getClass().getSimpleName();
    }

    static Field[] fields(Class<?> type) {
        Field[] fields = FIELDS.get(type);
        if (fields == null) {
            List<Field> list = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            fields = list.toArray(new Field[list.size()]);
            FIELDS.put(type, fields);
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName());
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static String[] names(Object object) {
        if (object instanceof DynamicRealmObject) {
            return ((DynamicRealmObject) object).values.keySet().toArray(new String[0]);
        }
        Field[] fields = fields(object.getClass());
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }

    static Object[] values(Object object) {
        if (object instanceof DynamicRealmObject) {
            return ((DynamicRealmObject) object).values.values().toArray();
        }
        Field[] fields = fields(object.getClass());
        Object[] values = new Object[fields.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].get(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static void restore(Object object, Object[] values) {
        if (object instanceof DynamicRealmObject) {
            ((DynamicRealmObject) object).values.clear();
            ((DynamicRealmObject) object).values.putAll((Map<String, Object>) values[0]);
            return;
        }
        Field[] fields = fields(object.getClass());
        try {
            for (int i = 0; i < fields.length; i++) {
                fields[i].set(object, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(Object object, String name) {
        if (object instanceof DynamicRealmObject) {
            return ((DynamicRealmObject) object).values.get(name);
        }
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object object, String name, Object value) {
        if (object instanceof DynamicRealmObject) {
            ((DynamicRealmObject) object).values.put(name, value);
            return;
        }
        Field field = field(object.getClass(), name);
        try {
            field.set(object, coerce(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object coerce(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        if (value == null && type.isPrimitive()) {
            return type == boolean.class ? Boolean.FALSE : coerce(0, type);
        }
        return value;
    }

    static <E> E newInstance(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }

    // a store written at an older schema holds dynamic objects: they become model objects when their class is first used
    private Object toTyped(DynamicRealmObject dynamic, Class<?> type) {
        if (dynamic.typed != null) {
            return dynamic.typed;
        }
        Object object = newInstance(type);
        dynamic.typed = object;
        ((RealmObject) object).realmStore = this;
        for (Field field : fields(type)) {
            if (!dynamic.values.containsKey(field.getName())) {
                continue;
            }
            Object value = dynamic.values.get(field.getName());
            if (value instanceof DynamicRealmObject) {
                value = toTyped((DynamicRealmObject) value, field.getType());
            } else if (value instanceof RealmList) {
                Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                RealmList<Object> list = new RealmList<Object>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof DynamicRealmObject ? toTyped((DynamicRealmObject) item, element) : item);
                }
                value = list;
            }
            set(object, field.getName(), value);
        }
        return object;
    }
}
